/*
 * Hands the loaded app list, null included, straight to showAppPrompt on the home screen.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

class MainAppsCallback implements ResultCallback<List<AppItem>> {
    final MainActivity activity;

    MainAppsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<AppItem> result) {
        activity.showAppPrompt(result);
    }
}
