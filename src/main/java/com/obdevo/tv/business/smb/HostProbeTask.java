/*
 * Callable so that SmbDeviceManager.scanSubnet can submit one probe per address to its thread
 * pool; the result is probe's device, or null.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

import java.util.concurrent.Callable;

/**
 * Probes one host of a device scan.
 */
class HostProbeTask implements Callable<SmbDeviceBean> {
    final SmbDeviceManager owner;
    final String ip;

    HostProbeTask(SmbDeviceManager owner, String ip) {
        this.owner = owner;
        this.ip = ip;
    }

    @Override
    public SmbDeviceBean call() {
        return this.owner.probe(this.ip);
    }
}
