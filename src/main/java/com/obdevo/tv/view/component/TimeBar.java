/*
 * A text view showing the current time. The constructor starts a Timer that fires at once and then
 * every 30 seconds. Each run posts a TimeUpdater to the UI thread, until stopTimer cancels the
 * timer.
 */
package com.obdevo.tv.view.component;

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

    final void refreshTime() {
        ((Activity) getContext()).runOnUiThread(new TimeUpdater(this));
    }

    public void startTimer() {
        if(timer == null) {
            timer = new Timer();
            // every half minute
            timer.schedule(new TimeBarTask(this), 0, 60000 / 2);
        }
    }

    public void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer=null;
        }
    }
}
