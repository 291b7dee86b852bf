/*
 * Runs AriaManager.start on the task queue once startIfNeeded has queued it.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.business.Task;

class StartAriaTask implements Task {

	final AriaManager manager;
	
	StartAriaTask(AriaManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Object run() {
		manager.start();
		return null;
	}

}
