/*
 * Timer task that asks its TimeBar to refresh. It runs on the Timer's own thread.
 */
package com.obdevo.tv.view.component;

import java.util.TimerTask;

class TimeBarTask extends TimerTask {
    final TimeBar timeBar;

    TimeBarTask(TimeBar timeBar) {
        this.timeBar = timeBar;
    }

    @Override
    public void run() {
        timeBar.refreshTime();
    }
}
