/*
 * Confirm handler for a ConfirmDialog shown over CleanActivity. A click dismisses that dialog and
 * finishes the activity, with no other state changed.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class CleanDialogConfirmListener implements View.OnClickListener {
    final CleanActivity activity;
    final ConfirmDialog dialog;

    CleanDialogConfirmListener(CleanActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the screen is left.
        dialog.dismiss();
        activity.finish();
    }
}
