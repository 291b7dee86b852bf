/*
 * Passes the clicked popup row to handleMenuItem, fetched from the parent's adapter and cast to
 * MenuItem. A row of any other type throws ClassCastException.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.model.MenuItem;

/**
 * A row of the MENU popup.
 */
class LanMenuItemClickListener implements AdapterView.OnItemClickListener {
    final LanActivity owner;

    LanMenuItemClickListener(LanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.handleMenuItem((MenuItem) parent.getItemAtPosition(position));
    }
}
