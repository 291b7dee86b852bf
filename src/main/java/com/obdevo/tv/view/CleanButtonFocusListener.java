/*
 * Focus handler that shows the activity's presenter on a button when it gains focus, and hides the
 * presenter when focus leaves.
 */
package com.obdevo.tv.view;

import android.view.View;

class CleanButtonFocusListener implements View.OnFocusChangeListener {
    final CleanActivity activity;

    CleanButtonFocusListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.presenter.show(v);
        } else {
            activity.presenter.hide();
        }
    }
}
