/*
 * Message dialog with a title, message, detail and extra text line and one confirm button. The
 * constructor inflates the layout, lets an outside touch cancel the dialog, and binds the views,
 * giving the confirm button a default MessageDialogListener and focus. showMessage creates, fills
 * and shows a dialog in one call. show() strips the message and hint lines from the layout when
 * the message is empty.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ViewUtil;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context, R.style.dialog);

        setContentView(R.layout.dialog_message);
        setCanceledOnTouchOutside(true);

        bindViews();
    }

    /**
     * All setters run before show(), so the empty-message check in show sees the final text. A
     * null confirmListener keeps the default MessageDialogListener, and a null message leaves the
     * layout's own message text.
     */
    public static MessageDialog showMessage(Context context, CharSequence title, CharSequence message, CharSequence detail, CharSequence extra, boolean cancelable, DialogInterface.OnCancelListener cancelListener, View.OnClickListener confirmListener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setDetail(detail);
        dialog.setExtra(extra);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setConfirmListener(confirmListener);
        dialog.show();

        return dialog;
    }

    private void bindViews() {
        this.hintView = (TextView) findViewById(R.id.support_email_hint);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.messageView = (TextView) findViewById(R.id.message);
        this.contentView = (TextView) findViewById(R.id.content);
        this.extraView = ((TextView) findViewById(R.id.extra));
        this.confirmButton = (Button) findViewById(R.id.confirm_buttton);
        this.confirmButton.setOnClickListener(new MessageDialogListener(this));
        // The confirm button is the only control given focus here, so key navigation starts on it.
        this.confirmButton.requestFocus();

        ViewUtil.scaleView(getWindow().getDecorView());
    }

    public void setConfirmListener(View.OnClickListener listener) {
        if (listener != null) {
            this.confirmButton.setOnClickListener(listener);
        }
    }

    public void setTitleText(CharSequence text) {
        this.titleView.setText(text);
    }

    public void setMessage(CharSequence text) {
        // A null message is skipped and the layout text stays. An empty one is set and later makes
        // show() remove the message line.
        if (text != null) {
            this.messageView.setText(text);
        }
    }

    public void setDetail(CharSequence text) {
        this.contentView.setText(text);
    }

    public void setExtra(CharSequence text) {
        this.extraView.setText(text);
    }

    /**
     * The check runs on every show() call, not just the first.
     */
    @Override
    public void show() {
        // Without a message, the message line and the hint are removed from the layout
        if ((this.messageView != null) && (TextUtils.isEmpty(this.messageView.getText()))) {
            ((LinearLayout) findViewById(R.id.message_container)).removeView(this.messageView);
            // The field is nulled after removal, so a later show() call skips this block instead
            // of removing the view again.
            this.messageView = null;

            // The hint is removed only together with the message, and only if it has not been
            // removed already.
            if (this.hintView != null) {
                ((LinearLayout) findViewById(R.id.hint_container)).removeView(this.hintView);
                this.hintView = null;
            }
        }

        super.show();
    }

    private TextView titleView;
    private TextView messageView;
    private TextView contentView;
    private TextView extraView;
    private TextView hintView;
    private Button confirmButton;
}
