/*
 * Queued by AriaManager.syncStatus to probe the daemon over RPC. On failure it clears ready,
 * queues a restart and shows a toast. Either way it logs an ON or OFF analytics event. It returns
 * null.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.R;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.TaskPoster;

class CheckAriaStatusTask implements Task {

	final AriaManager manager;
	
	CheckAriaStatusTask(AriaManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Object run() {
		if (!manager.isConnected()) {
			AnalyticsHelper.onEvent("down", "aria", "OFF");
			manager.ready = false;
			manager.startIfNeeded();
			TaskPoster.showToast(R.string.starting_download_service);
		} else {
			AnalyticsHelper.onEvent("down", "aria", "ON");
		}
		return null;
	}
}
