package com.obdevo.tv.view;

import android.os.Looper;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final VideoPlayActivity activity;

    ProgressTask(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The Timer thread hands the refresh to the UI thread, which runs this again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
        } else {
            activity.refreshProgress();
        }
    }
}
