/*
 * Settings row listener. It flips fourthRowValue through toggleValue and stores the returned state
 * as the show-hidden-files preference.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class FourthRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FourthRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setShowHiddenFiles(activity.toggleValue(activity.fourthRowValue));
    }
}
