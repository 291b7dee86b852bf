/*
 * Background task asking the daemon to pause one task by gid. Failures are only logged, and the
 * result is always null.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

class PauseTaskTask implements Task {

	final AriaManager manager;
	final AriaTask task;

	PauseTaskTask(AriaManager manager, AriaTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public Object run() {
		try {
			manager.rpc.pause(task.getGid());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
}
