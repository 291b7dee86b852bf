package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class SeventhRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SeventhRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setSmbFileEnabled(activity.toggleValue(activity.seventhRowValue));
    }
}
