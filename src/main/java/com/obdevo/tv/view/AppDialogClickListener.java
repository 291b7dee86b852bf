package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class AppDialogClickListener implements View.OnClickListener {

	final AppCatalogActivity activity;

	final ConfirmDialog dialog;
	final AppItem item;

	AppDialogClickListener(AppCatalogActivity catalogactivity,
			ConfirmDialog confirmdialog, AppItem appitem) {
		this.activity = catalogactivity;
		this.dialog = confirmdialog;
		this.item = appitem;
	}

	@Override
	public void onClick(View view) {
		// Dismisses only while showing, then launches the app by package name even if the dialog
		// was already closed.
		if (dialog.isShowing())
			dialog.dismiss();
		PackageUtils.launchApp(item.packageName);
	}
}
