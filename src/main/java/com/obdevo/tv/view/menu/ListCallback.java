/*
 * Receives a LAN folder listing: an AuthError status starts a login for the host of the hub's
 * current path, and anything else goes to setFileList.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.ListStatus;
import com.obdevo.tv.business.smb.SmbAuthHelper;
import com.obdevo.tv.business.smb.SmbListResult;

/**
 * Hands a LAN folder listing to the hub; a share that needs a login opens the login dialog.
 */
class ListCallback implements ResultCallback<SmbListResult> {
    final FileInteractionHub owner;
    final boolean focus;

    ListCallback(FileInteractionHub hub, boolean focus) {
        this.owner = hub;
        this.focus = focus;
    }

    @Override
    public void onResult(SmbListResult result) {
        // A null result skips the login branch and reaches setFileList as null.
        if (result != null && result.status == ListStatus.AuthError) {
            // The host is read from currentPath when the result arrives, and a successful login
            // reloads through LoginReloadCallback.
            new SmbAuthHelper(owner.view.getActivity()).login(FileProvider.getHost(owner.currentPath),
                    new LoginReloadCallback(owner));
        } else {
            owner.setFileList(result == null ? null : result.files);
        }
    }
}
