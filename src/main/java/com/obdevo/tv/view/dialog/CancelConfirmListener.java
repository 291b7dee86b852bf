package com.obdevo.tv.view.dialog;

import android.view.View;

class CancelConfirmListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;
    final ConfirmDialog confirmDialog;

    CancelConfirmListener(DownloadOptionsDialog dialog, ConfirmDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        this.dialog.cancelDownload();
    }
}
