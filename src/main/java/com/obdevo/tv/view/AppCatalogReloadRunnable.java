/*
 * Reloads the catalog activity's current page whenever it is run or posted.
 */
package com.obdevo.tv.view;

class AppCatalogReloadRunnable implements Runnable {

	final AppCatalogActivity activity;

	AppCatalogReloadRunnable(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadCurrentPage();
	}
}
