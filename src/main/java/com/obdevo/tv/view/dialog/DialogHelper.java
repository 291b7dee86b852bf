package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ViewUtil;

/**
 * Small download progress window at the bottom right. It is a system overlay that never takes key
 * focus, so it can be shown from the application context.
 */
public class DialogHelper extends Dialog {

    private ProgressBar progressBar;
    private TextView messageView;

    private DialogHelper(Context context) {
        super(context, R.style.DT_DIALOG_THEME);
        setContentView(R.layout.silent_down_dialog);
        initViews();
    }

    public static DialogHelper show(Context context, CharSequence message) {
        DialogHelper dialog = new DialogHelper(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void setupWindow() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        winParams.format = PixelFormat.RGBA_8888;
        winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        winParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        win.setAttributes(winParams);
    }

    private void initViews() {
        setupWindow();

        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ViewUtil.scaleView(getWindow().getDecorView());
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }
}
