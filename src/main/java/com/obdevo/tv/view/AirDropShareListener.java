/*
 * Click handler bound to one AirDropActivity. Each click ignores the view and asks that screen to
 * open WeiXinActivity, passing the class rather than an instance.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * Opens the WeChat screen when clicked.
 */
class AirDropShareListener implements View.OnClickListener {
    final AirDropActivity activity;

    AirDropShareListener(AirDropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openActivity(WeiXinActivity.class);
    }
}
