/*
 * Click listener that forwards to openDownloadGuide on the DownloadOptionsDialog it was built
 * with, and does nothing else.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class DownloadActionListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;

    DownloadActionListener(DownloadOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.openDownloadGuide();
    }
}
