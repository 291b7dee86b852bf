package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class SixthRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SixthRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setViewMode(AppPreferences.isListViewMode() ? 0 : 1);
        activity.showViewMode();
    }
}
