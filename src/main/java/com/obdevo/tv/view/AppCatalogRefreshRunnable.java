/*
 * Stops the catalog's refresh timer and reloads the current page once no download is active; while
 * downloads run it does nothing.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.app.AppCatalogManager;

class AppCatalogRefreshRunnable implements Runnable {

	final AppCatalogActivity activity;

	AppCatalogRefreshRunnable(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!AppCatalogManager.getInstance().hasActiveDownloads()) {
			activity.stopRefreshTimer();
			activity.loadCurrentPage();
		}
	}
}
