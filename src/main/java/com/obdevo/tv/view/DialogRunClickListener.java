/*
 * Handles a dialog button press in general: it dismisses the confirm dialog if it is still
 * showing, then runs the supplied action on the click's own thread.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class DialogRunClickListener implements View.OnClickListener {

	final Activity activity;

	final ConfirmDialog dialog;
	final Runnable action;

	DialogRunClickListener(Activity activity,
			ConfirmDialog dialog, Runnable action) {
		this.activity = activity;
		this.dialog = dialog;
		this.action = action;
	}

	@Override
	public void onClick(View view) {
		if (dialog.isShowing())
			dialog.dismiss();
		action.run();
	}
}
