/*
 * Receives the loaded app list for RecommendAppDialog, puts it in the adapter, and switches panels
 * only when there is something to show.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.app.AppInfo;

import java.util.List;

class RecommendLoadListener implements ResultCallback<List<AppInfo>> {
    final RecommendAppDialog dialog;

    RecommendLoadListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(List<AppInfo> apps) {
        // The handlers for the type chosen in the "open as" panel replace the list; AppListObserver
        // rebuilds the rows.
        this.dialog.appAdapter.setItems(apps);
        // With an empty list both panels keep their current visibility, so an open-with panel
        // already in view stays there.
        if (this.dialog.appAdapter.getCount() > 0) {
            this.dialog.appsPanel.setVisibility(View.VISIBLE);
            this.dialog.openWithPanel.setVisibility(View.GONE);
        }
        // Called on every result, so an emptied adapter also refreshes its rows.
        this.dialog.appAdapter.notifyDataSetChanged();
    }
}
