/*
 * More-screen tile listener. It ignores the view and calls openSettings.
 */
package com.obdevo.tv.view;

import android.view.View;

class MoreSettingClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreSettingClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
