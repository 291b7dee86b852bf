/*
 * Reads the package info off the main thread into the controller's mInstallInfo, which
 * showInstallProgress later uses for the dialog message. If PackageBusiness knows an app with that
 * package name, a confirm dialog chosen by version comparison comes first. Otherwise, or if the
 * info or package name is missing, the install starts directly.
 */
package com.obdevo.tv.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;

import com.obdevo.tv.R;
import com.obdevo.tv.business.app.AppInfo;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.gpk.GpkInstaller;
import com.obdevo.tv.view.dialog.ConfirmDialog;

import java.io.File;

class VersionCheckTask extends AsyncTask<Object, String, Object> {
	final FileInstallController owner;
	final File file;
	final Context context;
	
	VersionCheckTask(FileInstallController owner, File file, Context context) {
		this.owner = owner;
		this.file = file;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object...params) {
		// The field is written on the worker thread and read in onPostExecute, which AsyncTask
		// runs on the main thread after this returns.
		owner.mInstallInfo = GpkInstaller.loadGpk(file);
		return owner.mInstallInfo;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(owner.mInstallInfo != null && !TextUtils.isEmpty(owner.mInstallInfo.getPackageName())) {
			AppInfo existingApp =
					PackageBusiness.getInstance().getApp(owner.mInstallInfo.getPackageName());
			if(existingApp != null) {
				// A package code of 12 over an installed 10 gives 2 and the gpk_older text. A
				// lower code gives gpk_newer, and an equal one gives gpk_same_version.
				int versionDiff = owner.mInstallInfo.getVersionCode() - existingApp.versionCode;
				
				Resources res = context.getResources();
				String message = null;
				String okLabel = res.getString(R.string.ok);
				String cancelLabel = res.getString(R.string.cancel);
				
				if(versionDiff > 0) {
					message = res.getString(R.string.gpk_older);
				}else if(versionDiff < 0) {
					message = res.getString(R.string.gpk_newer);
				}else {
					message = res.getString(R.string.gpk_same_version);
				}
				
				ConfirmDialog warningDialog = new ConfirmDialog(context, message, null, okLabel);
				Button yesButton = warningDialog.getConfirmButton();
				yesButton.setOnClickListener(new VersionConfirmListener(this, warningDialog));
				
				// When the versions differ, the cancel button takes initial focus; when they are
				// equal, the confirm button does.
				if (versionDiff != 0) {
					warningDialog.getCancelButton().requestFocus();
				}else {
					yesButton.requestFocus();
				}
				warningDialog.show();
				
			}else {
				owner.showInstallProgress(file, context);
			}
		}else {
			owner.showInstallProgress(file, context);
		}
	}
}
