/*
 * Runs after the LAN login: a true result reloads the hub, and false or null leaves it as it is.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;

/**
 * Lists the LAN folder again once the login is accepted.
 */
class LoginReloadCallback implements ResultCallback<Boolean> {
    final FileInteractionHub owner;

    LoginReloadCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(Boolean success) {
        // The null check keeps a null Boolean from being unboxed.
        if (success != null && success) {
            owner.reload();
        }
    }
}
