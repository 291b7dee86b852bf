/*
 * Runnable that writes one progress value into the controller's progress dialog, and skips the
 * write while that field is null.
 */
package com.obdevo.tv.view.menu;

class SetProgressTask implements Runnable {
	final FileInstallController owner;
	final int progress;

	SetProgressTask(FileInstallController owner, int progress) {
		this.owner = owner;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (owner.mProgressDialog != null) {
			owner.mProgressDialog.setProgress(progress);
		}
	}
}
