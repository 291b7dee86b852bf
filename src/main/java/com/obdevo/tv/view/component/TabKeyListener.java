/*
 * Key listener attached to each tab. Down releases the indicator's focus lock and marks focus
 * free, so focus can leave the row downward. Returning false lets normal key handling continue.
 */
package com.obdevo.tv.view.component;

import android.view.KeyEvent;
import android.view.View;

class TabKeyListener implements View.OnKeyListener {
    private final ViewPagerIndicator indicator;

    public TabKeyListener(ViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                indicator.unblockFocus();
                indicator.focusFree=true;
        }
        return false;
    }

}
