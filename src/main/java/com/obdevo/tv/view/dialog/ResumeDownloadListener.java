/*
 * Click handler that asks the download options dialog to resume its task, after which that dialog
 * dismisses itself.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class ResumeDownloadListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;

    ResumeDownloadListener(DownloadOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.resumeDownload();
    }
}
