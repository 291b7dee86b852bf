/*
 * Background task that sends resolveDir()'s current path to the daemon as its global dir option;
 * failures are only logged and the result is always null.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

/**
 * Points the running daemon at the current download directory, which moves with the storages.
 */
class RefreshTasksTask implements Task {

	final AriaManager manager;

	RefreshTasksTask(AriaManager manager) {
		this.manager = manager;
	}

	@Override
	public Object run() {
		try {
			manager.rpc.changeDir(manager.resolveDir());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
}
