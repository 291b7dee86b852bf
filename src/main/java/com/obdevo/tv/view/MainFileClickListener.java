/*
 * Home tile listener. It ignores the view and sends CategoryType.File to onCategoryClick.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;

class MainFileClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainFileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCategoryClick(CategoryType.File);
    }
}
