/*
 * Generic click listener that dismisses whatever Dialog it is given, so any dialog can reuse it
 * for a close-only button.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog: the default confirm action of MessageDialog and cancel action of ConfirmDialog.
 */
class MessageDialogListener implements View.OnClickListener {
    final Dialog dialog;

    MessageDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
