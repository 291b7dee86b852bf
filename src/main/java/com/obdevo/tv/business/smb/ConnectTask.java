/*
 * Queue task that calls SmbFileBusiness.connectSaved for one host and returns its result
 * unchanged.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;

/**
 * Logs in to a host with its stored credentials; the result is a Boolean.
 */
class ConnectTask implements Task {
    final SmbFileBusiness owner;
    final String ip;

    ConnectTask(SmbFileBusiness owner, String ip) {
        this.owner = owner;
        this.ip = ip;
    }

    @Override
    public Object run() {
        return this.owner.connectSaved(this.ip);
    }
}
