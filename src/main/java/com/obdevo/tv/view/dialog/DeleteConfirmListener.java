/*
 * Click handler for the confirm button of the delete prompt: it closes that ConfirmDialog first,
 * then calls cancelDownload on the DownloadOptionsDialog that opened it.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

/**
 * Removes the task together with its downloaded files.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;
    final ConfirmDialog confirmDialog;

    DeleteConfirmListener(DownloadOptionsDialog dialog, ConfirmDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        this.dialog.cancelDownload();
    }
}
