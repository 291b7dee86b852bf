/*
 * Queue task that passes a typed user, password and host to
 * SmbFileBusiness.connectWithCredentials. Its fields are fixed at construction.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;

/**
 * Logs in to a host with the given user and password; the result is a Boolean.
 */
class LoginTask implements Task {
    final SmbFileBusiness owner;
    final String user;
    final String password;
    final String ip;

    LoginTask(SmbFileBusiness owner, String user, String password, String ip) {
        this.owner = owner;
        this.user = user;
        this.password = password;
        this.ip = ip;
    }

    @Override
    public Object run() {
        return this.owner.connectWithCredentials(this.user, this.password, this.ip);
    }
}
