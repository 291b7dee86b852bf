/*
 * Flushes pending analytics, records one analytics event and logs it, then schedules the
 * activity's kill task two seconds later.
 */
package com.obdevo.tv.view;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;

class WowReportRunnable implements Runnable {

	final WowActivity activity;

	WowReportRunnable(WowActivity wowActivity) {
		this.activity = wowActivity;
	}

	@Override
	public void run() {
		MobclickAgent.flush(activity);
		MobclickAgent.onEvent(activity, "wow");
		Log.e("WowActivity", "wow");
		activity.killHandler.postDelayed(activity.killTask, 2000L);
	}
}
