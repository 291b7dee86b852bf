package com.obdevo.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Upload screen refresh: message 0 reloads the file list, message 1 shows the server address.
 */
class RefreshHandler extends Handler {
	final UploadActivity activity;

	RefreshHandler(UploadActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.serverController.loadFiles();
		} else if (msg.what == 1) {
			activity.showAddress();
		}
	}
}
