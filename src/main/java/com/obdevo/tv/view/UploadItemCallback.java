package com.obdevo.tv.view;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.view.adapter.FileActionListener;

/**
 * Upload list rows: the action area opens the file, the select area deletes it.
 */
class UploadItemCallback implements FileActionListener {
	final UploadActivity activity;

	UploadItemCallback(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileClicked(FileItem file) {
		activity.serverController.openItem(file);
	}

	@Override
	public void onFileSelected(FileItem file) {
		activity.serverController.deleteItem(file);
	}
}
