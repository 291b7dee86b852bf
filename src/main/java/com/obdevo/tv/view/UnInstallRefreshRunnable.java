package com.obdevo.tv.view;

/**
 * 从暂停返回后重新加载应用列表
 */
class UnInstallRefreshRunnable implements Runnable {
	final UnInstallActivity activity;

	UnInstallRefreshRunnable(UnInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadApps();
	}
}
