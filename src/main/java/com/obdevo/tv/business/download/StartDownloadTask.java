/*
 * Begins one DownloadRequest on the shared DownloadQueue. It first updates the progress dialog,
 * then asks DownloadService to fetch the request's url into the path built by buildApkPath. When
 * no dialog exists yet, it shows one and starts the queue's timer. Otherwise it keeps the open
 * dialog, swapping in the new name and resetting progress to 0.
 */
package com.obdevo.tv.business.download;

import android.content.Intent;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.pushsdk.tv.dialog.SilentDownDialog;

class StartDownloadTask implements Runnable {

	final DownloadQueue controller;
	final DownloadRequest request;
	
	StartDownloadTask(DownloadQueue controller, DownloadRequest request) {
		this.controller = controller;
		this.request = request;
	}
	
	@Override
	public void run() {
		if (controller.progressDialog == null) {
			// startTimer is called only here, when the dialog is first created, so later requests
			// reuse the running timer rather than starting another.
			controller.progressDialog = SilentDownDialog.show(GlobalApplication.appContext, String.format(GlobalApplication.appContext.getString(R.string.download_message), request.name));
			controller.startTimer();
		} else {
			controller.progressDialog.setMessage(String.format(GlobalApplication.appContext.getString(R.string.download_message), request.name));
			controller.progressDialog.setProgress(0);
		}
		String filePath = controller.buildApkPath(request.url);
		Intent intent = new Intent(GlobalApplication.appContext, DownloadService.class);
		intent.putExtra("down_action", 2);
		intent.putExtra("down_url", request.url);
		intent.putExtra("down_path", filePath);
		GlobalApplication.appContext.startService(intent);
	}

}
