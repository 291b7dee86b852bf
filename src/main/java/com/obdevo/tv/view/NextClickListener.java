/*
 * Player button listener. A click calls fastForward on the activity.
 */
package com.obdevo.tv.view;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    NextClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fastForward();
    }
}
