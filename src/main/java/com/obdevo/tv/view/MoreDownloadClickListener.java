/*
 * More-screen tile listener. It ignores the view and calls openDownloads.
 */
package com.obdevo.tv.view;

import android.view.View;

class MoreDownloadClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreDownloadClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDownloads();
    }
}
