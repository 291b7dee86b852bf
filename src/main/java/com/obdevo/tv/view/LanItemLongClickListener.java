/*
 * Long-click handler on the LAN device list. It skips empty positions and the add button, and for
 * a real device it starts a login whose callback opens that IP.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.model.SmbItem;

/**
 * Long-click on a device: log in with other credentials, then open it.
 */
class LanItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final LanActivity owner;

    LanItemLongClickListener(LanActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SmbItem item = (SmbItem) parent.getItemAtPosition(position);
        // Returning false leaves the long press unconsumed, so the add button keeps its normal
        // handling.
        if (item == null || item.addButton) {
            return false;
        }
        this.owner.deviceHelper.login(item.ip, new LanAuthCallback(this.owner, item.ip));
        // Returning true consumes the long press, so no click event follows it.
        return true;
    }
}
