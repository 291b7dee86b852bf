package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.DownloadItem;
import common.AppContext;

import java.io.File;

class VolumeDeleteClickListener implements View.OnClickListener {

	final VolumeActivity activity;

	VolumeDeleteClickListener(VolumeActivity volumeActivity) {
		this.activity = volumeActivity;
	}

	@Override
	public void onClick(View view) {
		activity.logCategory(CategoryType.Remote);
		// The clicked view's tag must hold a DownloadItem; its path names the file to delete.
		File file = new File(((DownloadItem) view.getTag()).path);
		AppContext.delete(file);
		// Selecting Remote again after the delete shows that category's list anew.
		activity.onCategoryClick(CategoryType.Remote);
	}
}
