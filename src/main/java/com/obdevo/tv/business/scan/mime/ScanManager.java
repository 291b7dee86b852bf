/*
 * Singleton task queue for file scans. scanPath runs a ScanPathJob with a ScanPathCallback through
 * the inherited execute, and errors are logged. startTimer runs ScanTimerTask right away and then
 * every second, and does nothing if a timer already exists. stopTimer cancels it so a later
 * startTimer can create a new one.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.util.ErrorLogger;

import java.util.Timer;

public class ScanManager extends TaskQueue {
    private static ScanManager instance = new ScanManager();
    private Timer timer;

    public static ScanManager getInstance() {
        return instance;
    }

    final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new ScanTimerTask(this), 0, 1000);
        }
    }

    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void scanPath(String path) {
        try {
            this.execute(new ScanPathJob(this, path), new ScanPathCallback(this));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
