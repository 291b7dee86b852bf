/*
 * Settings row listener. It flips fifthRowValue through toggleValue and stores the returned state
 * as the recommend preference.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.prefs.AppPreferences;

class FifthRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FifthRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.setRecommend(activity.toggleValue(activity.fifthRowValue));
    }
}
