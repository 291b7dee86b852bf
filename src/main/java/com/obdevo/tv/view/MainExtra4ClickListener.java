/*
 * Home tile listener. It ignores the view and sends CategoryType.Apk to onCategoryClick.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;

class MainExtra4ClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainExtra4ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCategoryClick(CategoryType.Apk);
    }
}
