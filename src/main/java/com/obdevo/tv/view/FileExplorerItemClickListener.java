/*
 * Item click handler for the file list that records the clicked position under the current path
 * before the browser handles the click.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class FileExplorerItemClickListener implements AdapterView.OnItemClickListener {
    final FileExplorerActivity activity;

    FileExplorerItemClickListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is recorded before onItemClick runs, so it is stored under the path the
        // click happened in even if handling the click changes the browser's path.
        activity.selectionHelper.remember(activity.fileBrowser.getCurrentPath(), position);
        activity.fileBrowser.onItemClick(position);
    }
}
