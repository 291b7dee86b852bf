package com.obdevo.tv.view;

import android.view.View;

class FileExplorerActionClickListener implements View.OnClickListener {
    final FileExplorerActivity activity;

    FileExplorerActionClickListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click on the selection footer opens the menu of the selection.
        activity.fileBrowser.showPopupMenu();
    }
}
