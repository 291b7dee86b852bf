/*
 * Settings row listener. It flips firstRowValue through toggleValue and stores the returned state
 * as the auto-remove-APK preference.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class FirstRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FirstRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setAutoRemoveApk(activity.toggleValue(activity.firstRowValue));
    }
}
