/*
 * Button of the decode-failure dialog. It sets the player's hardware decode mode to 1 and then
 * closes the dialog.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * The last run died in hardware decoding: this run decodes in software. Closing the dialog starts
 * playback.
 */
class HwDecodeRetryListener implements View.OnClickListener {
    final VideoPlayActivity activity;
    final ConfirmDialog dialog;

    HwDecodeRetryListener(VideoPlayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The mode is set before dismiss, so it is already in place when the dialog closes.
        activity.playbackManager.setHwDecodeMode(1);
        dialog.dismiss();
    }
}
