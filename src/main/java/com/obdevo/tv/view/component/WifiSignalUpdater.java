/*
 * Sets the Wi-Fi icon for the current level on the UI thread. At level 0 with ethernet connected,
 * the disconnected icon replaces the level 0 one.
 */
package com.obdevo.tv.view.component;

import com.obdevo.tv.util.NetworkUtils;

class WifiSignalUpdater implements Runnable {
    final WifiSignal signal;

    WifiSignalUpdater(WifiSignal signal) {
        this.signal = signal;
    }

    @Override
    public void run() {
        int level = signal.getSignal();
        signal.setBackgroundResource(WifiSignal.signalIcons[level]);
        if (level == 0 && NetworkUtils.isEthernetConnected()) {
            signal.setBackgroundResource(WifiSignal.disconnectedIcon);
        }
    }
}
