/*
 * Builds the progress dialog from the dialog_progress layout and offers setters for its title,
 * message and progress, plus the button; the dialog never attaches a listener to that button
 * itself.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ViewUtil;

/**
 * Dialog for a running file job: title, message, progress bar and one button whose listener the
 * caller sets (cancel).
 */
public class ProgressDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private Button confirmButton;

    public ProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_progress);

        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        confirmButton = (Button) findViewById(R.id.confirm_buttton);

        // Scaled after setContentView, because the views to scale exist only once the layout has
        // been inflated.
        ViewUtil.scaleView(getWindow().getDecorView());
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * ProgressBar clamps values outside its min to max range.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
