/*
 * Puts the loaded list, null included, into the grid's adapter. It then calls notifyDataSetChanged
 * so the grid redraws from the new items.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

/**
 * 应用及其下载状态加载完成后刷新网格
 */
class DownloadQueryCallback implements ResultCallback<List<AppItem>> {
	final EssentialActivity activity;

	DownloadQueryCallback(EssentialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(List<AppItem> items) {
		activity.adapter.setItems(items);
		activity.adapter.notifyDataSetChanged();
	}
}
