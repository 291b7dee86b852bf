package com.obdevo.tv.view.menu;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.util.ErrorLogger;

/**
 * Polls while the file operation runs, posting a progress refresh to the main thread on every
 * pass.
 */
class PollRunnable implements Runnable {
    final FileInteractionHub owner;

    PollRunnable(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        FileOperation operationManager = this.owner.getOperationManager();
        while (operationManager.isRunning()) {
            try {
                // Wait a little while the poll thread is still working
                if (this.owner.progressPollThread != null && this.owner.progressPollThread.isAlive()) {
                    // The pause only happens while the poll thread is alive; otherwise the next
                    // refresh is posted at once.
                    Thread.sleep(100L);
                }
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
            GlobalApplication.runOnMainThread(new RefreshRunnable(this));
        }
        // Once the operation stops, the owner's poll thread reference is cleared.
        this.owner.progressPollThread = null;
    }
}
