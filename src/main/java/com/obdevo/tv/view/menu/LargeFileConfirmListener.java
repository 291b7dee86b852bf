/*
 * Confirm handler of the large-file prompt: it closes the prompt and goes on to the controller's
 * checkVersion with the same file and context.
 */
package com.obdevo.tv.view.menu;

import android.content.Context;
import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

import java.io.File;

class LargeFileConfirmListener implements View.OnClickListener {
	final FileInstallController owner;
	final ConfirmDialog dialog;
	final File file;
	final Context context;

	LargeFileConfirmListener(FileInstallController owner, ConfirmDialog dialog, File file, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.file = file;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.checkVersion(file, context);
	}
}
