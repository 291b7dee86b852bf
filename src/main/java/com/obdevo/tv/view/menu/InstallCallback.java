/*
 * Receives extraction events from GpkInstaller.extractGpk, which
 * FileInstallController.showInstallProgress starts. It reports back through the controller's
 * dismissProgress and setProgress, which post the dialog work to the main thread.
 */
package com.obdevo.tv.view.menu;

import android.util.Log;

import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.TaskPoster;

import gpklib.extract.GpkExtractListener;

import java.io.File;

/**
 * Turns extraction results into tips, analytics events and dismissal of the progress dialog; a
 * finished extraction hands its apk to the installer.
 */
class InstallCallback implements GpkExtractListener {
    
    final FileInstallController owner;
    
	InstallCallback(FileInstallController owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStart(File file) {
	}
	
	@Override
	public void onResult(File file, int result) {
		// Each listed failure code posts a tip and logs an analytics label. The code tagged cancel
		// logs its event without a tip, and unknown codes do neither.
		switch(result) {
			case 1048577:
				TaskPoster.showToast(R.string.file_not_exist_tips);
				AnalyticsHelper.onEvent("install", "gpk_ui_ret", "file_not_found");
				break;
			case 1048578:
				TaskPoster.showToast(R.string.gpk_no_space);
				AnalyticsHelper.onEvent("install", "gpk_ui_ret", "no_space");
				break;
			case 1048579:
				TaskPoster.showToast(R.string.gpk_version_not_support);
				AnalyticsHelper.onEvent("install", "gpk_ui_ret", "system_version_too_low");
				break;
			case 1048580:
				TaskPoster.showToast(R.string.gpk_broken);
				AnalyticsHelper.onEvent("install", "gpk_ui_ret", "file_damage");
				break;
			case 1114112:
				TaskPoster.showToast(R.string.gpk_install_error);
				AnalyticsHelper.onEvent("install", "gpk_ui_ret", "other");
				break;
			case 10066329:
				AnalyticsHelper.onEvent("install", "gpk_ui_ret", "cancel");
				break;
			default:
				break;
		}
		// This runs after every branch, so every result, even an unknown code, asks the controller
		// to dismiss the progress dialog.
		owner.dismissProgress();
	}
	
	@Override
	public void onProgress(File file, long progress, long total) {
		// The percentage is computed in long arithmetic before the int cast, so large byte counts
		// do not overflow. For example, 512 of 2048 gives 25. total must be non-zero, because long
		// division by zero throws.
		int fraction = (int)(progress * 100 / total);
		owner.setProgress(fraction);
	}

	@Override
	public void onCancel(File file) {
		owner.dismissProgress();
		Log.e("GPK cancel", file.getPath());
	}
	
	@Override
	public void onComplete(File file) {
		owner.dismissProgress();
		Log.e("GPK complete", file.getPath());
		// file is the extracted apk; the data is already in place.
		FileOpener.installApk(file.getPath());
	}
}
