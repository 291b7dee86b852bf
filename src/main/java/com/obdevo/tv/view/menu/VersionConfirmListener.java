/*
 * Confirm handler of the version prompt: it closes the prompt, then calls showInstallProgress on
 * the task's owner with the task's file and context.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class VersionConfirmListener implements View.OnClickListener {
	final VersionCheckTask task;
	final ConfirmDialog dialog;

	VersionConfirmListener(VersionCheckTask task, ConfirmDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		task.owner.showInstallProgress(task.file, task.context);
	}
}
