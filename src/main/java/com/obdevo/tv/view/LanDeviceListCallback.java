/*
 * Rebuilds the LAN adapter from the device list and notifies it. It then switches to the empty
 * state when the list is null or holds no devices.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

/**
 * The stored devices (on resume and while a scan is polled).
 */
class LanDeviceListCallback implements ResultCallback<List<SmbDeviceBean>> {
    final LanActivity owner;

    LanDeviceListCallback(LanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<SmbDeviceBean> devices) {
        // buildDeviceItems receives the list as it is, null included.
        this.owner.adapter.setItems(this.owner.buildDeviceItems(devices));
        this.owner.adapter.notifyDataSetChanged();
        this.owner.showDeviceState(devices == null || devices.isEmpty());
    }
}
