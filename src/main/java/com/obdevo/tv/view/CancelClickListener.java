/*
 * Button of the resume prompt. It resets the saved position, dismisses the dialog and posts
 * message 0 to the player's handler.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * Resume prompt: start from the beginning.
 */
class CancelClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;
    final ConfirmDialog dialog;

    CancelClickListener(VideoPlayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The reset comes before message 0 is posted, so whatever handles that message reads
        // position 0.
        activity.playbackManager.setLastPosition(0);
        dialog.dismiss();
        activity.eventHandler.sendEmptyMessage(0);
    }
}
