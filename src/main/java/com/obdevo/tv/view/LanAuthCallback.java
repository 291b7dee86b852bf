/*
 * Login result for one device IP. Only a non-null true opens the file explorer, so false or null
 * leaves the screen unchanged.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.ResultCallback;

/**
 * Opens the device in the file explorer once the login is accepted.
 */
class LanAuthCallback implements ResultCallback<Boolean> {
    final LanActivity owner;
    final String ip;

    LanAuthCallback(LanActivity owner, String ip) {
        this.owner = owner;
        this.ip = ip;
    }

    @Override
    public void onResult(Boolean success) {
        // The null check comes first because unboxing a null Boolean throws NullPointerException.
        if (success != null && success) {
            this.owner.openFileExplorer(this.ip);
        }
    }
}
