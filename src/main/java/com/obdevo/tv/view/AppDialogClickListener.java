/*
 * Handles a confirm-dialog button press: it dismisses the dialog if it is still showing, then
 * launches the app named by the bound item's package name.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class AppDialogClickListener implements View.OnClickListener {

	final AppCatalogActivity activity;

	final ConfirmDialog dialog;
	final AppItem item;

	AppDialogClickListener(AppCatalogActivity activity,
			ConfirmDialog dialog, AppItem item) {
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (dialog.isShowing())
			dialog.dismiss();
		PackageUtils.launchApp(item.packageName);
	}
}
