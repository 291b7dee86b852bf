/*
 * Confirm handler for the feedback dialog. It closes the dialog if it is still showing, records an
 * analytics event with the chosen reason, marks feedback as done and refreshes the activity's
 * views.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.FeedbackDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class FeedbackSubmitClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    final ConfirmDialog dialog;
    final FeedbackDef.App app;

    FeedbackSubmitClickListener(FeedbackActivity activity, ConfirmDialog dialog, FeedbackDef.App app) {
        this.activity = activity;
        this.dialog = dialog;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        // 关闭对话框
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reason is sent as the enum constant's name, for example "TooLittle".
        AnalyticsHelper.onEvent("feedback", "feedback_app", app.name());

        activity.markFeedbackDone();
        activity.updateViews();
    }
}
