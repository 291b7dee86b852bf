/*
 * On every timer tick, calls subscribeDevices on the timer's own thread. Nothing else runs here,
 * and no result is handled.
 */
package com.obdevo.tv.view;

import java.util.TimerTask;

/**
 * Polls the device list while a scan runs (the list is loaded and shown on the main thread).
 */
class LanRefreshTask extends TimerTask {
    final LanActivity owner;

    LanRefreshTask(LanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.subscribeDevices();
    }
}
