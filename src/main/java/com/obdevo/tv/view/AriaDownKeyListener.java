/*
 * Key listener passing each key event on its view to handleMenuKey, whose result says whether the
 * key is consumed.
 */
package com.obdevo.tv.view;

import android.view.KeyEvent;
import android.view.View;

class AriaDownKeyListener implements View.OnKeyListener {
    final AriaDownActivity activity;

    AriaDownKeyListener(AriaDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return activity.handleMenuKey(keyCode, event);
    }
}
