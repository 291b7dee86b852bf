package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.fileop.FileTransferListener;

/**
 * Success restarts the owner's refresh; failure only posts a UI refresh.
 */
class ProgressCallback implements FileTransferListener {
    final ShowProgressRunnable parent;

    ProgressCallback(ShowProgressRunnable parentRunnable) {
        this.parent = parentRunnable;
    }

    @Override
    public void onSuccess() {
        this.parent.owner.startRefresh();
    }

    @Override
    public void onFailure() {
        this.parent.owner.postRefreshUi();
    }
}
