/*
 * Both methods run on the worker thread, so any UI work must be handed to the main thread.
 */
package com.obdevo.tv.business.fileop;

/**
 * Called from the operation thread: onProgress once the operation has started, onComplete when it
 * has ended (done, failed or cancelled).
 */
public interface FileTransferListener {
    void onProgress();

    void onComplete();
}
