/*
 * Passes copy progress from the FileOperation started by SmbFileBusiness.prepareCache to the
 * listener set in bindLoader, and on completion applies permissions to the cached copy and
 * releases the owner's listener and loader.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.fileop.FileTransferListener;
import com.obdevo.tv.util.PathUtils;

class LoaderListener implements FileTransferListener {
    final SmbFileBusiness owner;
    final String path;

    LoaderListener(SmbFileBusiness owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onProgress() {
        if (this.owner.listener != null) {
            this.owner.listener.onProgress();
        }

    }

    @Override
    public void onComplete() {
        // Done before the listener is told, so the permission change is already in place when it
        // reacts.
        PathUtils.grantPermissionsUpTree(this.path);
        if (this.owner.listener != null) {
            this.owner.listener.onComplete();
            this.owner.listener = null;
        }

        // Cleared even when no listener was bound.
        this.owner.loader = null;
    }
}
