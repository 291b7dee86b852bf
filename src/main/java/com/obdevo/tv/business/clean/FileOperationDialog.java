/*
 * Each task's result arrives here on the main thread. Once queue.isBusy() is false, the result is
 * cast to CleanTask and passed to checkFinished, so the queued task must return its CleanTask.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.clean.scan.CleanTask;

/**
 * Result callback of one queued task: on the main thread, checks whether the whole queue is done.
 * Only the last task to report checks, so the queue finishes once.
 */
class FileOperationDialog implements ResultCallback<Object> {
	final TaskQueue queue;

	FileOperationDialog(TaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public void onResult(Object result) {
		if (!queue.isBusy()) {
			queue.checkFinished((CleanTask) result);
		}
	}
}
