package com.obdevo.tv.view;

import android.content.DialogInterface;

class StartPlaybackOnDismissListener implements DialogInterface.OnDismissListener {
    final VideoPlayActivity activity;

    StartPlaybackOnDismissListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.isFinishing()) {
            activity.preparePlayback();
        }
    }
}
