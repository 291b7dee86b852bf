/*
 * Player button listener. A click calls pausePlayback on the activity.
 */
package com.obdevo.tv.view;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PauseClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pausePlayback();
    }
}
