/*
 * Queue task that returns SmbDeviceManager.getDevices, which is an empty list when the database
 * read fails.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;

/**
 * Reads the stored devices.
 */
class DeviceListTask implements Task {
    final SmbDeviceManager owner;

    DeviceListTask(SmbDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public Object run() {
        return this.owner.getDevices();
    }
}
