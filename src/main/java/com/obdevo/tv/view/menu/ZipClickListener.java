/*
 * Click handler for the failed-extract ConfirmDialog; a click dismisses that dialog and takes no
 * further step.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * Acknowledges the failed-extract dialog of the archive at path.
 */
class ZipClickListener implements View.OnClickListener {
    final OperationResultRunnable owner;
    final ConfirmDialog dialog;
    final String path;

    ZipClickListener(OperationResultRunnable runnable, ConfirmDialog confirmDialog, String path) {
        this.owner = runnable;
        this.dialog = confirmDialog;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
