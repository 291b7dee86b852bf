/*
 * Cancel listener of the resume prompt. It resets the saved position and posts message 0, just as
 * the cancel button does, but it does not dismiss, because a cancelled dialog is already closing.
 */
package com.obdevo.tv.view;

import android.content.DialogInterface;

/**
 * Back on the resume prompt starts from the beginning, as its cancel button does.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final VideoPlayActivity activity;

    DialogCancelListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.playbackManager.setLastPosition(0);
        activity.eventHandler.sendEmptyMessage(0);
    }
}
