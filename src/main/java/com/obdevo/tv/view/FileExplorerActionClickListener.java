package com.obdevo.tv.view;

import android.view.View;

class FileExplorerActionClickListener implements View.OnClickListener {
    final FileExplorerActivity activity;

    FileExplorerActionClickListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The title-bar action is handed to the file browser.
        activity.fileBrowser.performAction();
    }
}
