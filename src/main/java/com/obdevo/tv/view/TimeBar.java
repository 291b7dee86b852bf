/*
 * A TextView refreshed by a Timer started in the constructor: a TimeBarTask runs at once and then
 * every 30 seconds. updateText hands a TimeBarUpdater to the owning Activity's UI thread, so the
 * context must be an Activity.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class TimeBar extends TextView {

    private Timer timer;

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        startTimer();
    }

    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimeBarTask(this), 0, 30000);

    }

    final void updateText() {
        ((Activity) getContext()).runOnUiThread(new TimeBarUpdater(this));
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
