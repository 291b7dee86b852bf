/*
 * Click listener that calls openContainingFolder on its DownloadOptionsDialog; unlike the file
 * branch of OpenDownloadListener, it does not dismiss first.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class OpenFolderListener implements View.OnClickListener {
    final DownloadOptionsDialog dialog;

    OpenFolderListener(DownloadOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.openContainingFolder();
    }
}
