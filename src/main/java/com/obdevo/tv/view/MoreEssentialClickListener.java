/*
 * More-screen tile listener. It ignores the clicked view and calls openEssential.
 */
package com.obdevo.tv.view;

import android.view.View;

class MoreEssentialClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreEssentialClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openEssential();
    }
}
