/*
 * Takes the device list from a finished refresh and posts it unchanged, whether empty or not, on
 * the EventBus as a ServiceEvent with the code 1.
 */
package com.obdevo.tv.system.service;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ServiceEvent;

import java.util.List;

/**
 * Reports the end of a LAN device refresh with the devices found.
 */
class DeviceRefreshCallback implements ResultCallback<List<SmbDeviceBean>> {
    final BackgroundService service;

    DeviceRefreshCallback(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onResult(List<SmbDeviceBean> devices) {
        EventBus.post(new ServiceEvent(devices, 1));
    }
}
