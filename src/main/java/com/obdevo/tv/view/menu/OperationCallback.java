package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.fileop.FileTransferListener;

/**
 * On start the progress polling begins; at the end the result is shown.
 */
class OperationCallback implements FileTransferListener {
    final FileInteractionHub owner;

    OperationCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onProgress() {
        this.owner.startProgressPoll();
    }

    @Override
    public void onComplete() {
        this.owner.postOperationResult();
    }
}
