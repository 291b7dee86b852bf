package com.obdevo.tv.view;

import com.obdevo.tv.util.ErrorLogger;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final EssentialActivity activity;

	ProgressTimerTask(EssentialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the Timer thread; exceptions are logged so they don't end the Timer.
		try {
			activity.refreshItems();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
