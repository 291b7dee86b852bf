/*
 * Pairs one catalog app item with the cell view that shows it. A posted or confirmed action can
 * then cancel that item's download by its URL and repaint just that cell.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.app.AppCatalogManager;

class DownloadStatusRunnable implements Runnable {

	final AppCatalogActivity activity;
	final AppItem item;
	final View view;

	DownloadStatusRunnable(AppCatalogActivity activity, AppItem item,
			View view) {
		this.activity = activity;
		this.item = item;
		this.view = view;
	}

	@Override
	public void run() {
		// Cancels the download, then shows the cell as Normal again.
		AppCatalogManager.getInstance().cancelDownload(item.downloadUrl);
		item.type = AppItem.StatusType.Normal;
		activity.updateItemState(view, item);
	}
}
