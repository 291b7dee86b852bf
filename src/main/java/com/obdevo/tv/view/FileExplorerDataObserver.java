/*
 * Adapter observer that refreshes the explorer's item views on each data event. It passes true
 * when the data is invalidated and false when the data has merely changed.
 */
package com.obdevo.tv.view;

import android.database.DataSetObserver;

class FileExplorerDataObserver extends DataSetObserver {
    final FileExplorerActivity activity;

    FileExplorerDataObserver(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        FileExplorerActivity.refreshItemViewsWrapper(activity, false);
    }

    @Override
    public void onInvalidated() {
        FileExplorerActivity.refreshItemViewsWrapper(activity, true);
    }
}
