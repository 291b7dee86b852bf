/*
 * Queued task that returns the stored SMB login for an ip via SmbFileBusiness.findUser, or null
 * when none is stored.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;

class UserLookupTask implements Task {
    final SmbFileBusiness owner;
    final String ip;

    UserLookupTask(SmbFileBusiness owner, String ip) {
        this.owner = owner;
        this.ip = ip;
    }

    @Override
    public Object run() {
        return this.owner.findUser(this.ip);
    }
}
