/*
 * Sets the bar's text to the current local time in 24-hour hours and minutes, for example 09:05.
 */
package com.obdevo.tv.view.component;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeUpdater implements Runnable {
    final TimeBar timeBar;

    TimeUpdater(TimeBar timeBar) {
        this.timeBar = timeBar;
    }

    @Override
    public void run() {
        timeBar.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }
}
