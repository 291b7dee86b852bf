/*
 * Shows two feedback buttons, or a done message, depending on a stored boolean preference. The
 * button listeners receive this activity. showFeedbackDialog builds the follow-up dialog,
 * markFeedbackDone only stores the flag, and updateViews switches the views from that flag. A
 * shared FocusHighlight follows whichever button has focus.
 */
package com.obdevo.tv.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.obdevo.tv.R;
import com.obdevo.tv.umeng.FeedbackDef;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.menu.FocusHighlight;

public class FeedbackActivity extends BaseTitleActivity implements View.OnFocusChangeListener {
    private View feedbackButton;
    private View doneView;
    private View secondButton;

    FocusHighlight presenter = new FocusHighlight(this);

    /**
     * The dialog has a title and a confirm button but null content. The confirm button gets focus,
     * and its listener receives the dialog and the chosen app.
     */
    final void showFeedbackDialog(final FeedbackDef.App app) {
        Resources res = getResources();
        String title = res.getString(R.string.feedback_recommend);
        String content = null;
        String btnTitle = res.getString(R.string.feedback_give_feedback);
        ConfirmDialog dialog = new ConfirmDialog(this, title, content, btnTitle);
        Button button = dialog.getConfirmButton();
        button.requestFocus();
        button.setOnClickListener(new FeedbackSubmitClickListener(this,dialog,app));
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_feedback;
    }

    private void bindButtons() {

        feedbackButton = findViewById(R.id.btnSubmit);
        feedbackButton.setOnClickListener(new FeedbackUnnecessaryClickListener(this));
        feedbackButton.setOnFocusChangeListener(this);
        secondButton = findViewById(R.id.btn_few_feedback);
        secondButton.setOnClickListener(new FeedbackTooLittleClickListener(this));
        secondButton.setOnFocusChangeListener(this);

        doneView = findViewById(R.id.done_view);

        // The initial layout follows the stored flag, so a user who already gave feedback sees
        // only the done view.
        updateViews();
    }


    final void updateViews() {
        // After feedback both buttons are set to GONE and the done view shows; before it the
        // reverse holds.
        if (isFeedbackDone()) {

            feedbackButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);

        } else {

            feedbackButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.GONE);

        }
    }

    /**
     * Only stores the flag; the views change on the next updateViews call.
     */
    final void markFeedbackDone() {
        PrefUtil.putValue("s_feedback_app", true);
    }



    private boolean isFeedbackDone() {

        // Defaults to false when the key was never stored, so the buttons show on first use.
        return PrefUtil.getValue("s_feedback_app", false);
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.title_recommend);
        bindButtons();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // One highlight serves both buttons: gaining focus moves it onto that view, and losing
        // focus hides it.
        if (hasFocus) {
            presenter.show(v);
        } else {
            presenter.hide();
        }
    }
}
