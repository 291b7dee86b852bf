/*
 * Receives the apps found for a text/plain copy of the recommend dialog's intent. It shows the
 * open-as-text option only when at least one app came back, and then always shows and focuses the
 * open-with panel.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.app.AppInfo;

import java.util.List;

class ShareAppsCallback implements ResultCallback<List<AppInfo>> {
    final RecommendAppDialog dialog;

    ShareAppsCallback(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(List<AppInfo> apps) {
        if ((apps != null) && (apps.size() > 0)) {
            this.dialog.textOption.setVisibility(View.VISIBLE);
        }
        else {
            this.dialog.textOption.setVisibility(View.GONE);
        }

        this.dialog.openWithPanel.setVisibility(View.VISIBLE);
        this.dialog.openWithPanel.requestFocus();
    }
}
