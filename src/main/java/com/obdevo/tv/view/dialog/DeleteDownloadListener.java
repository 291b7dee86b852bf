/*
 * Picks one of the two confirmation prompts of DownloadOptionsDialog from the task's state;
 * nothing is removed by this click itself.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.business.download.DownloadState;

/**
 * A finished task is deleted, an unfinished one cancelled; both ask first.
 */
class DeleteDownloadListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;

    DeleteDownloadListener(DownloadOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only DownloadState.Success counts as finished; every other state value takes the cancel
        // prompt.
        if (this.dialog.downloadItem.task.getState() == DownloadState.Success) {
            this.dialog.confirmDelete();
        } else {
            this.dialog.confirmCancel();
        }
    }
}
