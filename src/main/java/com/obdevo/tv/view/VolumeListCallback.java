/*
 * Shows a fetched volume list: it hides the loading view and sets the content's visibility by
 * whether any results arrived. The item views are rebuilt only when the new list differs from the
 * one shown.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

class VolumeListCallback implements ResultCallback<List<DownloadItem>> {

	final VolumeActivity activity;

	VolumeListCallback(VolumeActivity volumeActivity) {
		this.activity = volumeActivity;
	}

	@Override
	public void onResult(List<DownloadItem> results) {
		synchronized (this) {
			if (activity.loadingView.getVisibility() == View.VISIBLE) {
				activity.loadingView.setVisibility(View.GONE);
			}

			if (results != null && results.size()!= 0) {
				activity.setContentVisible(true);
				// Skipping an identical list leaves the current views and their focus untouched on
				// repeated callbacks.
				if (!activity.isSameList(activity.items, results)) {
					activity.items = results;
					activity.itemContainer.removeAllViews();
					for (DownloadItem item : activity.items) {
						activity.addItemView(activity, item);
					}
					activity.itemContainer.postInvalidate();
					activity.itemContainer.requestFocus();
				}
			} else {
				activity.setContentVisible(false);
			}
		}
	}
}
