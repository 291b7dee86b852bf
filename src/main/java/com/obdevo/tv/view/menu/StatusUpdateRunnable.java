/*
 * Runnable that calls updateProgressMessage on the hub; it keeps no state of its own, so the same
 * instance can be posted repeatedly.
 */
package com.obdevo.tv.view.menu;

/**
 * Posted to the main thread, so the status message is set where views may be touched.
 */
class StatusUpdateRunnable implements Runnable {
    final FileInteractionHub owner;

    StatusUpdateRunnable(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        this.owner.updateProgressMessage();
    }
}
