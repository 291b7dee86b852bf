package com.obdevo.tv.view;

import android.os.Looper;

import java.util.TimerTask;

class SlideshowTimerTask extends TimerTask {
    final PhotoViewActivity activity;

    SlideshowTimerTask(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The Timer thread hands the page change to the UI thread, which runs this again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
        } else if (!activity.isFinishing()) {
            activity.showNextPhoto();
        }
    }
}
