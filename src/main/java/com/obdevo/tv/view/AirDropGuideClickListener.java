/*
 * Click handler that asks the owning AirDropActivity to open WechatGuideActivity, with the class
 * object choosing which screen to show.
 */
package com.obdevo.tv.view;

import android.view.View;

class AirDropGuideClickListener implements View.OnClickListener {
    final AirDropActivity activity;

    AirDropGuideClickListener(AirDropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openActivity(WechatGuideActivity.class);
    }
}
