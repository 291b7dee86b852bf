/*
 * Adapter observer that makes the recommend dialog rebuild its app rows from scratch, clearing the
 * old ones, on every change.
 */
package com.obdevo.tv.view.dialog;

import android.database.DataSetObserver;

class AppListObserver extends DataSetObserver {
    final RecommendAppDialog dialog;

    AppListObserver(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        this.dialog.refreshAppList(true);
    }
}
