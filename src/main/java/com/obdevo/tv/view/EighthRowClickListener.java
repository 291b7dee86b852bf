/*
 * Settings row listener. A click makes the settings screen load its volumes.
 */
package com.obdevo.tv.view;

import android.view.View;

class EighthRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    EighthRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadVolumes();
    }
}
