package com.obdevo.tv.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Button;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.gpk.GpkInstaller;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.ProgressDialog;

import gpklib.model.GpkPackage;

import java.io.File;

/**
 * Drives a GPK install in three steps: size check, version check, then extraction behind a
 * progress dialog.
 */
public class FileInstallController {
	
    ProgressDialog mProgressDialog;
    /**
     * Filled by VersionCheckTask, and null until that task has run.
     */
    GpkPackage mInstallInfo;
	
    /**
     * Posted to the main thread so callers on any thread can update the dialog.
     */
    final void dismissProgress() {
		GlobalApplication.runOnMainThread(new DismissProgressTask(this));
	}
    
    final void setProgress(int progress) {
    	GlobalApplication.runOnMainThread(new SetProgressTask(this, progress));
    }
    
    /**
	 * Variation of showInstallProgress that checks the version of the package,
	 * and prompts the user about it if appropriate
	 * @param file the GPK package
	 * @param context the interface context
	 */
    final void checkVersion(File file, Context context) {
    	new VersionCheckTask(this, file, context).execute();
    }
    
	/**
	 * Begin an install operation for a GPK file
	 * @param file the GPK file
	 * @param context the interface context
	 * @return always true
	 */
    final boolean showInstallProgress(File file, Context context) {
		//Show progress/busy dialog
		mProgressDialog = new ProgressDialog(context);
		// The dialog ignores back and outside touches, so the action button is the only way to
		// stop the install.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.getConfirmButton().setOnClickListener(
				new CancelInstallListener(this, file));
		
		mProgressDialog.setTitle(context.getResources().getString(R.string.gpk_install_loading));
		// The description appears only when the package info was loaded first.
		if(mInstallInfo != null && !TextUtils.isEmpty(mInstallInfo.getDescription())) {
			mProgressDialog.setMessage(mInstallInfo.getDescription());
		}
		mProgressDialog.setProgress(0);
		mProgressDialog.show();
		
		InstallCallback callback = new InstallCallback(this);
		GpkInstaller.getInstance().extractGpk(file, context, callback);
		
		return true;
	}
    
    /**
	 * Open a software package to begin an install operation
	 * @param file the package file
	 * @param context the interface context
	 * @param safeMode true to skip the file size check
	 */
	public void openPackage(File file, Context context, boolean safeMode) {
		// A missing file shows a tip and stops here. Files over 200 * 1024 * 1024 = 209,715,200
		// bytes need confirmation unless safeMode is set.
		if(!file.exists()) {
			TaskPoster.showToast(R.string.file_not_exist_tips);
			return;
		}else if(!safeMode && file.length() > 200 * 1024 * 1024) {
			//Tell the user file is too large, and advise them to take further action
			Resources res = context.getResources();
			String message = res.getString(R.string.gpk_large_confirm);
			String okLabel = res.getString(R.string.ok);
			String cancelLabel = res.getString(R.string.cancel);
			
			ConfirmDialog warningDialog = new ConfirmDialog(context, message, null, okLabel);
			
			Button yesButton = warningDialog.getConfirmButton();
			yesButton.setOnClickListener(
					new LargeFileConfirmListener(this, warningDialog, file, context));
			// OK gets focus. The install continues only through LargeFileConfirmListener.
			yesButton.requestFocus();
			warningDialog.show();
			return;
		}

		checkVersion(file, context);
	}
}
