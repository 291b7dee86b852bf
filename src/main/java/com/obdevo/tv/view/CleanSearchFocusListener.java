/*
 * Focus handler for the search view that shows the activity's presenter on the focused view and
 * hides it once focus moves away.
 */
package com.obdevo.tv.view;

import android.view.View;

class CleanSearchFocusListener implements View.OnFocusChangeListener {
    final CleanActivity activity;

    CleanSearchFocusListener(CleanActivity activity) {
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
