/*
 * Timer tick on SmbVideoScanner. Ticks do nothing while a scan is still reported, and the first
 * idle tick stops the timer before posting, so one scan yields a single event.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ViewStateEvent;

import java.util.TimerTask;

/**
 * Once the SMB video scan is over, stops the timer and has the Video category reload (code 5).
 */
class ScanTimerTask extends TimerTask {
    final SmbVideoScanner owner;

    ScanTimerTask(SmbVideoScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.isScanning()) {
            this.owner.stopTimer();
            EventBus.post(new ViewStateEvent(5));
        }
    }
}
