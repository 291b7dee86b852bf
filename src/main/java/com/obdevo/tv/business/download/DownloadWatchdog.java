package com.obdevo.tv.business.download;

import com.obdevo.tv.util.AnalyticsHelper;

import java.util.TimerTask;

/**
 * Timer tick that pushes current progress to the dialog. lastProgress holds the last value seen and
 * stalledTicks counts ticks since it last changed.
 */
class DownloadWatchdog extends TimerTask {

	final DownloadQueue controller;
	
	DownloadWatchdog(DownloadQueue controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		if (controller.progressDialog != null && controller.current != null) {
			int progress = controller.getProgress(controller.current.url);
			controller.progressDialog.updateProgress(progress);
			if (controller.lastProgress == progress) {
				// progress has not moved: give up after too many ticks
				if (controller.stalledTicks++ > 1000) {
					AnalyticsHelper.onEvent("down", "error", "TIMEOUT");
					controller.cancelRequest(controller.current);
					controller.processNext();
				}
			} else {
				// Any movement in progress resets the stall count.
				controller.lastProgress = progress;
				controller.stalledTicks = 0;
			}
		}
	}
}
