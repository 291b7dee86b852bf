/*
 * Runs the SMB login for one Activity. authenticate tries the stored credentials through
 * connectAsync, while login skips straight to the dialog; both send their answer to onResult.
 * onResult tells a failed stored attempt (dialog not showing: open it) from a failed typed login
 * (dialog showing: toast and keep it open). ip and callback are overwritten on every call, so one
 * helper serves one login at a time. The dialog is built once and reused.
 */
package com.obdevo.tv.business.smb;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.util.ViewUtil;

/**
 * Logs in to a device: with its stored credentials first, else through the login dialog, which
 * stays open until a login is accepted or it is cancelled. The callback gets true on success.
 */
public class SmbAuthHelper implements ResultCallback<Boolean>, View.OnClickListener {
    private final Activity activity;
    private Dialog dialog;
    private String ip;
    private ResultCallback<Boolean> callback;

    public SmbAuthHelper(Activity activity) {
        this.activity = activity;
    }

    public void authenticate(String ip, ResultCallback<Boolean> callback) {
        this.ip = ip;
        this.callback = callback;
        SmbFileBusiness.getInstance().connectAsync(ip, this);
    }

    /**
     * The login dialog at once.
     */
    public void login(String ip, ResultCallback<Boolean> callback) {
        this.ip = ip;
        this.callback = callback;
        showDialog();
    }

    private void showDialog() {
        if (dialog == null) {
            // Built only once, with this helper as the listener for both buttons, so later calls
            // only update the title and fields.
            dialog = new Dialog(activity, R.style.dialog);
            dialog.setContentView(R.layout.dialog_smb_login);
            dialog.findViewById(R.id.confirm_buttton).setOnClickListener(this);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(this);
            ViewUtil.scaleView(dialog.getWindow().getDecorView());
        }
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(activity.getString(R.string.smb_login_title, ip));
        ((EditText) dialog.findViewById(R.id.login_password)).setText("");
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            // Cancelling only closes the dialog; the callback is never told, so callers get a
            // result only on success.
            dialog.dismiss();
            return;
        }
        // The user name is trimmed, but the password is sent exactly as typed.
        String user = ((EditText) dialog.findViewById(R.id.login_user)).getText().toString().trim();
        String password = ((EditText) dialog.findViewById(R.id.login_password)).getText().toString();
        // The answer returns to onResult while the dialog is still open, which is how a typed
        // failure is told apart from a stored one.
        SmbFileBusiness.getInstance().loginAsync(user, password, ip, this);
    }

    /**
     * Result of the stored login (dialog not shown yet) or of the dialog's login.
     */
    @Override
    public void onResult(Boolean success) {
        // A null result counts as failure.
        if (success != null && success) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The dialog is closed before the caller is told, and the callback receives only true.
            callback.onResult(true);
        } else if (dialog != null && dialog.isShowing()) {
            TaskPoster.showToast(R.string.smb_login_failed);
        } else {
            showDialog();
        }
    }
}
