/*
 * Click listener that pauses the dialog's task through the AriaManager singleton and then
 * dismisses the options dialog; the pause is requested before the dialog closes.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.business.download.aria.AriaManager;

class PauseDownloadListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;

    PauseDownloadListener(DownloadOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Pause is shown only for a pending or running task.
        AriaManager.getInstance().pauseTask(this.dialog.downloadItem.task);
        this.dialog.dismiss();
    }
}
