/*
 * Posted to the main thread by the poller; when run, it asks the hub to update the operation
 * progress it shows.
 */
package com.obdevo.tv.view.menu;

class RefreshRunnable implements Runnable {
    final PollRunnable poller;

    RefreshRunnable(PollRunnable poll) {
        this.poller = poll;
    }

    @Override
    public void run() {
        this.poller.owner.updateOperationProgress();
    }
}
