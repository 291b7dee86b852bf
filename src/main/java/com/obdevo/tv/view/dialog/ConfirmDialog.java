package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ViewUtil;

/**
 * Question dialog with a confirm and a cancel button; the cancel button closes it unless the
 * caller sets another listener.
 */
public class ConfirmDialog extends Dialog {
    private Button confirmButton;
    private Button cancelButton;

    public ConfirmDialog(Context context, String message) {
        this(context, message, null, null);
    }

    /**
     * A null content hides the line under the title; a null button keeps the default confirm
     * label.
     */
    public ConfirmDialog(Context context, String title, String content, String button) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);

        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        TextView contentView = (TextView) findViewById(R.id.content);
        if (content == null) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        confirmButton = (Button) findViewById(R.id.confirm_buttton);
        if (button != null) {
            confirmButton.setText(button);
        }
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new MessageDialogListener(this));

        ViewUtil.scaleView(getWindow().getDecorView());
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
