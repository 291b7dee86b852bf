/*
 * Background task that wraps each active Status from the daemon in an AriaTask. Any failure is
 * logged and the list built so far is returned, so the result is an empty list rather than null
 * when the daemon cannot be reached.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.download.aria.item.Status;
import com.obdevo.tv.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks aria2 is downloading now, as List<AriaTask>.
 */
class LoadActiveTasksTask implements Task {

	final AriaManager manager;

	LoadActiveTasksTask(AriaManager manager) {
		this.manager = manager;
	}

	@Override
	public Object run() {
		List<AriaTask> result = new ArrayList<AriaTask>();
		try {
			for (Status status : manager.rpc.tellActive()) {
				result.add(new AriaTask(status));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
}
