/*
 * Shows a non-cancelable progress dialog as a phone-type overlay anchored at the bottom right of
 * the screen. show() builds it while the context's resources are temporarily swapped for the SDK's
 * resources, so the theme and layout ids resolve against them. The constructor inflates the layout
 * and caches the two views. Callers then drive the dialog through setMessage, setProgress or
 * updateProgress, and close it with dismissDialog.
 */
package com.obdevo.pushsdk.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.pushsdk.R;
import com.obdevo.pushsdk.tv.util.ResourceUtils;
import com.obdevo.pushsdk.tv.util.WindowUtils;

public class SilentDownDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView messageView;

	private SilentDownDialog(Context context) {
		super(context, R.style.DT_DIALOG_THEME);
		// The content view must be set before initViews, because findViewById can only find views
		// in an inflated layout.
		setContentView(R.layout.silent_down_dialog);
		initViews();
	}

	public static SilentDownDialog show(Context context, CharSequence message) {

		// Construction and show() both run with the SDK resources installed.
		Resources oldRes = ResourceUtils.getCurrentResources(context);
		Resources pushRes = ResourceUtils.getSdkResources(context);
		ResourceUtils.setResources(context, pushRes);
		SilentDownDialog dialogPro;
		try {
			dialogPro = new SilentDownDialog(context);
			dialogPro.setMessage(message);
			dialogPro.setCancelable(false);
			dialogPro.show();
		} finally {
			// The finally block puts the caller's resources back even if construction or show()
			// throws. In that case the exception propagates and no dialog is returned.
			ResourceUtils.setResources(context, oldRes);
		}

		return dialogPro;
	}

	private void setupWindow() {

		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// TYPE_PHONE puts the dialog in a system-level window that sits above other apps' windows.
		winParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		winParams.format = PixelFormat.RGBA_8888;
		// The flags field is assigned, not OR-ed, so FLAG_NOT_FOCUSABLE is the only flag left. The
		// window never takes key focus, so input stays with the window behind it.
		winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		winParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		win.setAttributes(winParams);
	}

	private void initViews() {

		setupWindow();

		messageView = (TextView) findViewById(R.id.message);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		View root = this.getWindow().getDecorView();
		WindowUtils.adaptView(root);
	}

	public void dismissDialog() {
		dismiss();
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/**
	 * Behaves the same as setProgress.
	 */
	public void updateProgress(int progress) {
		setProgress(progress);
	}
}
