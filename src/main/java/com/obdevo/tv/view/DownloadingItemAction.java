/*
 * Runnable for a cell whose app is downloading. It cancels the download by its URL, marks the item
 * Normal and swaps the progress view for the action view.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.app.AppCatalogManager;

/**
 * 取消下载: 格子回到可下载的状态
 */
class DownloadingItemAction implements Runnable {
	final EssentialActivity activity;
	final AppItem item;
	final View view;

	DownloadingItemAction(EssentialActivity activity, AppItem item, View view) {
		this.activity = activity;
		this.item = item;
		this.view = view;
	}

	@Override
	public void run() {
		AppCatalogManager.getInstance().cancelDownload(item.downloadUrl);
		// Resetting the status keeps the model in step with the cell, so a later click sees a
		// Normal item.
		item.type = AppItem.StatusType.Normal;
		view.findViewById(R.id.item_progress).setVisibility(View.GONE);
		view.findViewById(R.id.item_action).setVisibility(View.VISIBLE);
	}
}
