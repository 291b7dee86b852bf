package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class SecondRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SecondRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setShowImageThumb(activity.toggleValue(activity.secondRowValue));
    }
}
