/*
 * Holds a list of CleanTasks, found by type, and hands each one to the inherited execute. Callers
 * fill the list with getOrCreateTask and then call startTasks with a listener. Tasks report
 * through notifyListener, and checkFinished calls notifyFinished once every enabled task is Done.
 * getOrCreateTask, removeTask and startTasks do nothing while isBusy reports that work is running.
 */
package com.obdevo.tv.business.clean;

import android.util.Log;

import com.obdevo.tv.business.clean.scan.CleanTask;

import java.util.List;
import java.util.Vector;

public abstract class TaskQueue extends com.obdevo.tv.business.TaskQueue {
	protected List<CleanTask> tasks = new Vector<CleanTask>();
	/**
	 * Set by startTasks and cleared by release; notifications sent before startTasks go nowhere.
	 */
	protected TaskListener listener;

	public int startTasks(TaskListener listener) {
		int count = 0;
		if (!isBusy()) {
			this.listener = listener;
			count = 0;
			for (CleanTask task : tasks) {
				if (task.getState() == TaskState.ToDo && task.enabled) {
					++count;
					execute(task, new FileOperationDialog(this), -1, false);
				}
			}
		}
		return count;
	}

	public CleanTask getOrCreateTask(CleanType type, List<CleanItem> items) {
		CleanTask task = null;
		if (!isBusy()) {
			task = findTask(type);
			// a task that is not waiting any more is replaced by a new one
			if (task != null) {
				if (task.getState() != TaskState.ToDo) {
					tasks.remove(task);
				} else {
					return task;
				}
			}
			task = createTask(type, items);
			tasks.add(task);
		}
		return task;
	}

	protected abstract CleanTask createTask(CleanType type, List<CleanItem> items);

	/**
	 * Looks for the first enabled task that is not Done; disabled tasks never delay the finished
	 * notice.
	 */
	protected void checkFinished(CleanTask calledTask) {
		CleanTask unfinished = null;
		int count = tasks.size();
		for (int i = 0; i < count; i++) {
			CleanTask task = tasks.get(i);
			if (task.enabled && task.getState() != TaskState.Done) {
				unfinished = task;
				break;
			}
		}
		if (unfinished == null) {
			notifyFinished();
		}
	}

	public boolean removeTask(CleanType type) {
		boolean result = false;
		if (!isBusy()) {
			CleanTask task = findTask(type);
			if (task != null) {
				task.setListener(null);
				result = tasks.remove(task);
			}
		}
		return result;
	}

	public CleanTask findTask(CleanType type) {
		CleanTask result = null;
		for (CleanTask task : tasks) {
			if (task.getType() == type) {
				result = task;
				break;
			}
		}
		return result;
	}

	public List<CleanTask> getTasks() {
		return tasks;
	}

	protected void notifyListener(CleanTask task) {
		if (listener != null) {
			listener.onTaskUpdated(task);
		}
	}

	protected void notifyFinished() {
		if (listener != null) {
			listener.onQueueFinished(this);
		}
	}

	/**
	 * Walks from the end, so the indexes still to visit stay valid as tasks are removed. The value
	 * returned is the count before removal, and removeTask removes nothing while the queue is
	 * busy.
	 */
	public int clearAll() {
		int total = tasks.size();
		int count = total;
		while (count > 0) {
			--count;
			CleanTask task = tasks.get(count);
			removeTask(task.getType());
		}
		return total;
	}

	public void release() {
		clearAll();
		listener = null;
		Log.i("clean", "end");
	}

	public boolean isBusy() {
		return isTaskRunning(-1);
	}

	public void stopAll() {
		if (isBusy()) {
			for (CleanTask task : tasks) {
				task.cancel();
			}
			cancelTask(-1);
		}
	}

}
