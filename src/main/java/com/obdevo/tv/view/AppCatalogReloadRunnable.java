package com.obdevo.tv.view;

class AppCatalogReloadRunnable implements Runnable {

	final AppCatalogActivity activity;

	AppCatalogReloadRunnable(AppCatalogActivity appcatalogactivity) {
		this.activity = appcatalogactivity;
	}

	@Override
	public void run() {
		activity.loadCurrentPage();
	}
}
