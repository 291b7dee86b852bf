/*
 * Home tile listener. It ignores the view and sends CategoryType.Music to onCategoryClick.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;

class MainExtra3ClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainExtra3ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCategoryClick(CategoryType.Music);
    }
}
