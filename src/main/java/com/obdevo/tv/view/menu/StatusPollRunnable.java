/*
 * Loops on the thread that runs it until the hub's operation manager stops running, so it must not
 * run on the main thread; if the operation has already stopped, nothing is posted.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.util.ErrorLogger;

/**
 * Polls while the file operation runs, posting a status update to the main thread every 100 ms.
 */
class StatusPollRunnable implements Runnable {
    final FileInteractionHub owner;

    StatusPollRunnable(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        while (this.owner.getOperationManager().isRunning()) {
            this.owner.postStatusUpdate();
            try {
                // A one-second operation yields about ten updates; an interrupt logs and ends the
                // loop early.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
                return;
            }
        }
    }
}
