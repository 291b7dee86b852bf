/*
 * Click handler of the install progress dialog: it calls clearExtracted on the GpkInstaller
 * singleton for its file, then dismissProgress on the controller.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

import com.obdevo.tv.business.gpk.GpkInstaller;

import java.io.File;

/**
 * Stops the extraction of this GPK; the dialog also closes when none is running.
 */
class CancelInstallListener implements View.OnClickListener {
	final FileInstallController owner;
	final File file;

	CancelInstallListener(FileInstallController owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		GpkInstaller.getInstance().clearExtracted(file);
		owner.dismissProgress();
	}
}
