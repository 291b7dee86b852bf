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
		// The clicked view's tag must hold a DownloadItem; its volume becomes the shared root
		// (AppContext.delete sets the root, it deletes nothing), then the FTP screen opens.
		File file = new File(((DownloadItem) view.getTag()).path);
		AppContext.delete(file);
		activity.onCategoryClick(CategoryType.Remote);
	}
}
