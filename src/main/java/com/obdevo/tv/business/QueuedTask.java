/*
 * AsyncTask that runs one Task off the main thread and passes its result to a callback. From
 * onPreExecute until it finishes or is cancelled, it keeps itself in its owner's shared
 * runningTasks list. The arguments must be exactly the task and the callback, in that order.
 */
package com.obdevo.tv.business;

import android.os.AsyncTask;

import com.obdevo.tv.util.ErrorLogger;

/**
 * 队列任务
 * 
 */
public class QueuedTask extends AsyncTask<Object, Object, Object> {
	public int taskId = -1;
	public boolean running;
	final TaskQueue owner;
	private Task worker;
	private ResultCallback listener;

	protected QueuedTask(TaskQueue queue) {
		super();
		owner = queue;
	}

	@Override
	protected Object doInBackground(Object... args) {
		try {
			this.running = true;
			// With any other argument count the listener stays unset and no callback follows; an
			// exception from the task is logged, and the callback then receives null.
			if (args.length == 2) {
				worker = (Task) args[0];
				listener = (ResultCallback) args[1];
				if (worker != null) {
					return worker.run();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		try {
			this.running = false;
			synchronized (this.owner.runningTasks) {
				this.owner.runningTasks.remove(this);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			this.running = false;
			synchronized (this.owner.runningTasks) {
				this.owner.runningTasks.remove(this);
			}
			if (listener != null && !isCancelled()) {
				listener.onResult(result);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			// The task joins the list here with running still false; the flag turns true only in
			// doInBackground, so isTaskRunning skips tasks still waiting for a thread.
			this.running = false;
			synchronized (this.owner.runningTasks) {
				this.owner.runningTasks.add(this);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
