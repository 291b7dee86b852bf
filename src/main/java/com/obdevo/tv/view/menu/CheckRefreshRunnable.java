/*
 * Reloads the hub's listing when run, but skips the reload while the hub reports it is busy.
 */
package com.obdevo.tv.view.menu;

class CheckRefreshRunnable implements Runnable {
    final FileInteractionHub owner;

    CheckRefreshRunnable(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        if (!this.owner.isBusy()) {
            this.owner.reload();
        }
    }
}
