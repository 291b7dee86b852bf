package com.obdevo.tv.view;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PlayClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resumePlayback();
    }
}
