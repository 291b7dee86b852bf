package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.fileop.FileTransferListener;

/**
 * Success starts a fresh load; failure only posts a refresh.
 */
class OperationCallback implements FileTransferListener {
    final FileInteractionHub owner;

    OperationCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onSuccess() {
        this.owner.startLoad();
    }

    @Override
    public void onFailure() {
        this.owner.postRefresh();
    }
}
