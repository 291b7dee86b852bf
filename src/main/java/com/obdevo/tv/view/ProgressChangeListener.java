package com.obdevo.tv.view;

import android.widget.SeekBar;

/**
 * Dragging shows the chosen time; letting go seeks there.
 */
class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayActivity activity;

    ProgressChangeListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.setTimeText(activity.positionText, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekAndUpdate(seekBar.getProgress());
    }
}
