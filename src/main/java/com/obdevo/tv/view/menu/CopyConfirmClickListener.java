/*
 * Confirms a copy: on click it closes the confirmation dialog if it is still shown, then asks the
 * hub to run the copy.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

class CopyConfirmClickListener implements View.OnClickListener {
    final FileInteractionHub owner;
    final ConfirmDialog dialog;

    CopyConfirmClickListener(FileInteractionHub hub, ConfirmDialog confirmDialog) {
        this.owner = hub;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // The isShowing check skips the dismiss call when the dialog has already closed.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.owner.copyFiles();
    }
}
