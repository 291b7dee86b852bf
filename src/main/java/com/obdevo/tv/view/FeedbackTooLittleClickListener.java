package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.FeedbackDef;

/**
 * Sends instant feedback with the TooLittle option.
 */
class FeedbackTooLittleClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackTooLittleClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendInstantFeedback(FeedbackDef.App.TooLittle);
    }
}
