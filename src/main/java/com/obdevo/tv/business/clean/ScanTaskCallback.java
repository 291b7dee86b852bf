/*
 * Adapter from a task's TaskListener to its ScanTaskQueue: each state change is passed unchanged
 * to queue.notifyListener, on whichever thread reported it.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.business.clean.scan.TaskListener;

/**
 * Passes a scan task's state changes on to its queue's listener; runs on the worker thread.
 */
class ScanTaskCallback implements TaskListener {
	final ScanTaskQueue queue;

	ScanTaskCallback(ScanTaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public void onStateChanged(CleanTask task) {
		queue.notifyListener(task);
	}
}
