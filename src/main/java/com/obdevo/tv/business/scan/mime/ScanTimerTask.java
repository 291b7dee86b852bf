/*
 * Timer tick on ScanManager. While any task is still running it does nothing, so scans that finish
 * close together produce a single event.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ViewStateEvent;

import java.util.TimerTask;

/**
 * Once no path scan is left, stops the timer and posts one refresh (code 4).
 */
class ScanTimerTask extends TimerTask {
	final ScanManager owner;

	ScanTimerTask(ScanManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.hasRunningTasks()) {
			owner.stopTimer();
			EventBus.post(new ViewStateEvent(4));
		}
	}
}
