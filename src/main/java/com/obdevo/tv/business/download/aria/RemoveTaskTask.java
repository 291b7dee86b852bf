/*
 * Background removal that allows for a task that has already stopped: a failed forceRemove is
 * ignored, then removeDownloadResult is retried up to 50 times, 100 ms apart, about 5 seconds in
 * all. deleteFiles runs even if every retry failed. Any other error, including an interrupt while
 * sleeping, is logged, and the result is null.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

import java.io.IOException;

/**
 * Stops the task, drops its result from aria2, then deletes its files.
 */
class RemoveTaskTask implements Task {

	final AriaManager manager;
	final AriaTask task;

	RemoveTaskTask(AriaManager manager, AriaTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public Object run() {
		try {
			try {
				manager.rpc.forceRemove(task.getGid());
			} catch (IOException e) {
				// already stopped (complete, error or removed)
			}
			// The result can be dropped only once aria2 has stopped the task, which is not
			// immediate after forceRemove.
			for (int i = 0; i < 50; i++) {
				try {
					manager.rpc.removeDownloadResult(task.getGid());
					break;
				} catch (IOException e) {
					Thread.sleep(100);
				}
			}
			task.deleteFiles();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
}
