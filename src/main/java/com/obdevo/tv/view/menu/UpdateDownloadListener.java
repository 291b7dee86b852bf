package com.obdevo.tv.view.menu;

import com.umeng.update.UmengDownloadListener;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.pushsdk.tv.dialog.SilentDownDialog;

/**
 * Keeps at most one download dialog. The dialog is created on start, fed progress, and dismissed
 * and cleared at the end, so the next download opens a new one.
 */
public class UpdateDownloadListener implements UmengDownloadListener{
	private SilentDownDialog progressDialog;
	@Override
	public void OnDownloadEnd(int result, String file) {
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void OnDownloadStart() {
		if(progressDialog == null){
			// The app title is filled into the upgrade_progress format string.
			progressDialog = SilentDownDialog.show(GlobalApplication.appContext, 
	            String.format(GlobalApplication.appContext.getString(R.string.upgrade_progress), GlobalApplication.appContext.getString(R.string.xb_title)));
		}
	}

	@Override
	public void OnDownloadUpdate(int progress) {
		// Progress reported before a start, or after the end, is dropped because no dialog exists
		// then.
		if(progressDialog != null){
			progressDialog.setProgress(progress);
		}
	}

}
