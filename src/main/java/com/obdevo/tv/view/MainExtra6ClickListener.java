/*
 * Home tile listener. It sends CategoryType.Lan, the same value as MainLanClickListener.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;

class MainExtra6ClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainExtra6ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCategoryClick(CategoryType.Lan);
    }
}
