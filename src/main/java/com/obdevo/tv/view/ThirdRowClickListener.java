package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class ThirdRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ThirdRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setShowUpdateDialog(activity.toggleValue(activity.thirdRowValue));
    }
}
