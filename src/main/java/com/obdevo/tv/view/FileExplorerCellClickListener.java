/*
 * Shortcut cell click handler. Its index is fixed at construction, so a click opens whatever
 * shortcutAdapter holds at that index at click time, through the static openItemWrapper.
 */
package com.obdevo.tv.view;

import android.view.View;

class FileExplorerCellClickListener implements View.OnClickListener {
    final FileExplorerActivity activity;
    final int index;

    FileExplorerCellClickListener(FileExplorerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        FileExplorerActivity.openItemWrapper(activity, activity.shortcutAdapter.getItem(index));
    }
}
