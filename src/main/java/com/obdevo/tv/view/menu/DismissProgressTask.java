/*
 * Runnable that closes the controller's progress dialog, and does nothing when there is none or it
 * is no longer showing.
 */
package com.obdevo.tv.view.menu;

class DismissProgressTask implements Runnable {
	final FileInstallController owner;

	DismissProgressTask(FileInstallController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.mProgressDialog != null && owner.mProgressDialog.isShowing()) {
			owner.mProgressDialog.dismiss();
		}
	}
}
