/*
 * Calls exitApp on its WowActivity whenever it is run or posted.
 */
package com.obdevo.tv.view;

class WowRunnable implements Runnable {

	final WowActivity activity;

	WowRunnable(WowActivity wowActivity) {
		this.activity = wowActivity;
	}

	@Override
	public void run() {
		activity.exitApp();
	}
}
