package com.obdevo.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the player's event thread: message 0 starts playback.
 */
class PlayerEventHandler extends Handler {
    final VideoPlayActivity activity;

    PlayerEventHandler(VideoPlayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.startPlayer();
        }
    }
}
