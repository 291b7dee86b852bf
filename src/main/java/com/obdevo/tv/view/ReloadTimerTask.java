/*
 * Reloads the catalog's current page on the Timer's background thread and logs any exception,
 * since an uncaught one would end the Timer's thread.
 */
package com.obdevo.tv.view;

import android.util.Log;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {

	final AppCatalogActivity activity;

	ReloadTimerTask(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.loadCurrentPage();
		} catch (Exception exception) {
			Log.e(AppCatalogActivity.TAG, exception.getMessage());
		}
	}
}
