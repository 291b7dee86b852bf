/*
 * Click handler for the title bar's action view that runs the activity's normal back handling
 * through onBackPressed.
 */
package com.obdevo.tv.view;

import android.view.View;

class BaseBackClickListener implements View.OnClickListener {
    final BaseTitleActivity activity;

    BaseBackClickListener(BaseTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
