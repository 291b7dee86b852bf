/*
 * Button of the resume prompt. It leaves the saved playback position untouched, then dismisses the
 * dialog and posts message 0.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * Resume prompt: go on from the saved position.
 */
class ConfirmClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;
    final ConfirmDialog dialog;

    ConfirmClickListener(VideoPlayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike CancelClickListener, no reset happens here, so message 0 finds the stored
        // position.
        dialog.dismiss();
        activity.eventHandler.sendEmptyMessage(0);
    }
}
