/*
 * Base for managers that run background work: each request is posted to the main thread as a
 * TaskRunnable. The QueuedTask objects that start record themselves in runningTasks so they can be
 * found and cancelled by id. Every access to that list, here and in the tasks, synchronizes on the
 * list itself.
 */
package com.obdevo.tv.business;

import com.obdevo.tv.GlobalApplication;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务队列
 * 
 */
public abstract class TaskQueue {
	final List<QueuedTask> runningTasks = new Vector<QueuedTask>();

	/**
	 * Two threads with an unbounded queue, so extra work waits instead of being rejected.
	 */
	ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public TaskQueue() {
		// Lets even the core threads end after 30 idle seconds, so an idle queue holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * 取消任务
	 * 
	 * @param taskId
	 *            要取消的任务id
	 */
	protected void cancelTask(int taskId) {
		synchronized (runningTasks) {
			// Cancels every tracked task with this id, not just the first; cancel(true) may
			// interrupt one that is already running.
			for (QueuedTask t : runningTasks) {
				if (t.taskId == taskId) {
					t.cancel(true);
				}
			}
		}
	}

	public void execute(Task task, ResultCallback callback) {
		// Every task started this way shares id -1, so cancelTask(-1) would cancel them together.
		this.execute(task, callback, -1, false);
	}

	protected void execute(Task task, ResultCallback callback, int taskId,
			boolean serial) {
		GlobalApplication.runOnMainThread(new TaskRunnable(this, serial, taskId, task, callback));
	}

	/**
	 * 当前是否有正在进行的任务
	 */
	public boolean hasRunningTasks() {
		synchronized (runningTasks) {
			return runningTasks.size() > 0;
		}
	}

	/**
	 * 是否存在某个任务
	 */
	public boolean hasTask(int taskId) {
		synchronized (runningTasks) {
			for (QueuedTask t : runningTasks) {
				if (t.taskId == taskId) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isTaskRunning(int taskId) {
		synchronized (runningTasks) {
			for (QueuedTask t : runningTasks) {
				if (t.taskId == taskId && t.running) {
					return true;
				}
			}
		}
		return false;
	}

}
