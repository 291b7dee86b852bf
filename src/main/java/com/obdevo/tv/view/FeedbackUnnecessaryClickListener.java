/*
 * Click handler that calls the activity's showFeedbackDialog with the fixed reason
 * FeedbackDef.App.Unnecessary. No feedback is sent from here directly.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.FeedbackDef;

/**
 * Asks to confirm the Unnecessary feedback.
 */
class FeedbackUnnecessaryClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackUnnecessaryClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFeedbackDialog(FeedbackDef.App.Unnecessary);
    }
}
