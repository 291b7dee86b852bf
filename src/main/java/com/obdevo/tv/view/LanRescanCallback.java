/*
 * Same steps as LanDeviceListCallback, except that showResults is called first. Then the adapter
 * is rebuilt and the empty state shown for a null or empty list.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

/**
 * End of a rescan started from the MENU popup: shows the devices found.
 */
class LanRescanCallback implements ResultCallback<List<SmbDeviceBean>> {
    final LanActivity owner;

    LanRescanCallback(LanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<SmbDeviceBean> devices) {
        this.owner.showResults();
        this.owner.adapter.setItems(this.owner.buildDeviceItems(devices));
        this.owner.adapter.notifyDataSetChanged();
        this.owner.showDeviceState(devices == null || devices.isEmpty());
    }
}
