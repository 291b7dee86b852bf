/*
 * Key listener on the popup's list that closes the popup.
 */
package com.obdevo.tv.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * MENU or BACK on the popup's list closes the popup.
 */
class LanMenuKeyListener implements View.OnKeyListener {
    final LanActivity owner;
    final ListView menuList;

    LanMenuKeyListener(LanActivity owner, ListView menuList) {
        this.owner = owner;
        this.menuList = menuList;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.owner.hideMenu();
            return true;
        }
        return false;
    }
}
