/*
 * Timer task that first moves itself onto the main thread, since views may only be touched there,
 * and then decides whether to hide the player's controls.
 */
package com.obdevo.tv.view;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Hides the controls while the video plays; a seek since the last run keeps them one more period.
 */
class ControlsHideTask extends TimerTask {
    final VideoPlayActivity activity;

    ControlsHideTask(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // On a timer thread, runOnUiThread runs this same object again, and on that second run the
        // main-looper check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
        } else if (activity.hasSeeked) {
            // Consuming the flag here means the next tick can hide the controls.
            activity.hasSeeked = false;
        } else if (activity.controlsVisible && activity.videoView.isPlaying()) {
            activity.setControlsVisible(false);
        }
    }
}
