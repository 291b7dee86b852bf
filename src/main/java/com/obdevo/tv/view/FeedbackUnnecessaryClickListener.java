package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.FeedbackDef;

/**
 * Sends instant feedback with the Unnecessary option.
 */
class FeedbackUnnecessaryClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackUnnecessaryClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendInstantFeedback(FeedbackDef.App.Unnecessary);
    }
}
