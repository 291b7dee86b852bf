/*
 * Click listener on a finished task's open button: it reads file info for the task's path, then
 * either shows the containing folder or hands the file to FileOpener.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.FileUtils;

import java.io.File;

/**
 * Opens a finished download: a file with its viewer (an apk is installed), a folder in the
 * explorer.
 */
class OpenDownloadListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;

    OpenDownloadListener(DownloadOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        FileItem item = FileUtils.getFileInfo(new File(this.dialog.downloadItem.task.getFilePath()));
        // A null result from getFileInfo takes the folder branch too, so the click always leads
        // somewhere.
        if (item == null || item.isFolder) {
            this.dialog.openContainingFolder();
        } else {
            // Dismissed before opening; getOwnerActivity still supplies the activity that
            // FileOpener needs.
            this.dialog.dismiss();
            FileOpener.openFileByType(this.dialog.getOwnerActivity(), item, null);
        }
    }
}
