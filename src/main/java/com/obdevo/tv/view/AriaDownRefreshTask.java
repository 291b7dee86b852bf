/*
 * Timer task that calls AriaDownActivity.reloadTasks each time the timer that schedules it fires.
 */
package com.obdevo.tv.view;

import java.util.TimerTask;

class AriaDownRefreshTask extends TimerTask {
    final AriaDownActivity activity;

    AriaDownRefreshTask(AriaDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadTasks();
    }
}
