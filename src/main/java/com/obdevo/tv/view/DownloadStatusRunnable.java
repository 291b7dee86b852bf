package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.app.AppCatalogManager;

class DownloadStatusRunnable implements Runnable {

	final AppCatalogActivity activity;
	final AppItem item;
	final View view;

	DownloadStatusRunnable(AppCatalogActivity catalogactivity, AppItem appitem,
			View view1) {
		this.activity = catalogactivity;
		this.item = appitem;
		this.view = view1;
	}

	@Override
	public void run() {
		// Cancels the download, then shows the cell as Normal again.
		AppCatalogManager.getInstance().cancelDownload(item.downloadUrl);
		item.type = AppItem.StatusType.Normal;
		activity.updateItemState(view, item);
	}
}
