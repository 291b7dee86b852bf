/*
 * A long press marks the item as selected and switches the browser into multi-select mode if it is
 * not in that mode already.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class FileExplorerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileExplorerActivity activity;

    FileExplorerItemLongClickListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.fileBrowser.setSelected(position);

        if(!activity.fileBrowser.isMultiSelect()) {
            activity.fileBrowser.startMultiSelect();
        }

        // Returning true consumes the long press, so no regular item click fires for it.
        return true;
    }
}
