/*
 * Adapter from a task's TaskListener to its CleanTaskQueue: each state change is passed unchanged
 * to queue.notifyListener, on whichever thread reported it.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.business.clean.scan.TaskListener;

/**
 * Passes a clean task's state changes on to its queue's listener; runs on the worker thread.
 */
class CleanTaskCallback implements TaskListener {
	final CleanTaskQueue queue;

	CleanTaskCallback(CleanTaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public void onStateChanged(CleanTask task) {
		queue.notifyListener(task);
	}
}
