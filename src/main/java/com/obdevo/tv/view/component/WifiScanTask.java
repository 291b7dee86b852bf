/*
 * Timer task that asks its WifiSignal to refresh the icon. It runs on the Timer's own thread.
 */
package com.obdevo.tv.view.component;

import java.util.TimerTask;

class WifiScanTask extends TimerTask {
    final WifiSignal signal;
    WifiScanTask(WifiSignal signal) {
        this.signal = signal;
    }

    @Override
    public void run() {
        signal.updateSignal();
    }
}
