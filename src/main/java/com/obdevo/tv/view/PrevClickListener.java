package com.obdevo.tv.view;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PrevClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rewind();
    }
}
