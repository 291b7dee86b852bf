/*
 * More-screen tile listener. It ignores the view and calls checkUpdate.
 */
package com.obdevo.tv.view;

import android.view.View;

class MoreUpdateClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreUpdateClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkUpdate();
    }
}
