/*
 * Looks only at the press and the release of a touch over the menu and compares their x positions;
 * move events are ignored.
 */
package com.obdevo.tv.view.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal swipe over the menu lists switches between its two columns; taps pass through.
 */
class MenuTouchListener implements View.OnTouchListener {
    final FileOperationMenu menu;
    private float downX;

    MenuTouchListener(FileOperationMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // The threshold is a quarter of the view width with integer division: for a 400 px
            // view, a move of more than 100 px left shows the second column, and more than 100 px
            // right shows the first.
            if (dx < -v.getWidth() / 4) {
                menu.showSecondColumn();
            } else if (dx > v.getWidth() / 4) {
                menu.showFirstColumn();
            }
        }
        return false;
    }
}
