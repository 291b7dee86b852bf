/*
 * Queue task for SmbDeviceManager. A null ip runs the whole subnet scan; otherwise the host is
 * probed and saved, and the full stored list is returned.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

/**
 * Scans the subnet (ip null) or adds one host; the result is the device list, null on failure.
 */
class DeviceScanTask implements Task {
    final SmbDeviceManager owner;
    final String ip;

    DeviceScanTask(SmbDeviceManager owner, String ip) {
        this.owner = owner;
        this.ip = ip;
    }

    @Override
    public Object run() {
        try {
            if (this.ip == null) {
                return this.owner.scanSubnet();
            }
            SmbDeviceBean device = this.owner.probe(this.ip);
            // A host that does not answer is neither saved nor reported, so the callback receives
            // null rather than the unchanged list.
            if (device == null) {
                return null;
            }
            this.owner.saveDevice(device);
            return this.owner.getDevices();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
