/*
 * Shows the explorer's item info for the newly selected position, but only outside multi-select
 * mode. Clearing the selection does nothing.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class FileExplorerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final FileExplorerActivity activity;

    FileExplorerItemSelectedListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // While multi-select is active, moving the selection leaves the displayed info unchanged.
        if(!activity.fileBrowser.isMultiSelect()) {
            FileExplorerActivity.showItemInfoWrapper(activity, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
