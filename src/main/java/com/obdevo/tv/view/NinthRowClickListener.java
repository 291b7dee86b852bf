/*
 * Settings row listener. A click asks the screen to show its helper prompt.
 */
package com.obdevo.tv.view;

import android.view.View;

class NinthRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    NinthRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showHelperPrompt();
    }
}
