package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class UninstallClickListener implements View.OnClickListener {
	final EssentialActivity activity;
	final ConfirmDialog dialog;
	final AppItem item;

	UninstallClickListener(EssentialActivity activity, ConfirmDialog dialog, AppItem item) {
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (dialog.isShowing())
			dialog.dismiss();
		PackageUtils.uninstallPackage(activity, item.packageName);
	}
}
