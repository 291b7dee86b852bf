package com.obdevo.tv.view;

import com.obdevo.tv.business.app.AppCatalogManager;

class AppCatalogRefreshRunnable implements Runnable {

	final AppCatalogActivity activity;

	AppCatalogRefreshRunnable(AppCatalogActivity appcatalogactivity) {
		this.activity = appcatalogactivity;
	}

	@Override
	public void run() {
		// Acts only once no download is active; otherwise nothing changes.
		if (!AppCatalogManager.getInstance().hasActiveDownloads()) {
			activity.stopRefreshTimer();
			activity.loadCurrentPage();
		}
	}
}
