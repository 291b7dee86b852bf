/*
 * Click handler that calls the activity's showFeedbackDialog with the fixed reason
 * FeedbackDef.App.TooLittle. No feedback is sent from here directly.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.FeedbackDef;

/**
 * Asks to confirm the TooLittle feedback.
 */
class FeedbackTooLittleClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackTooLittleClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFeedbackDialog(FeedbackDef.App.TooLittle);
    }
}
