package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击应用: 打开系统的卸载界面
 */
class UnInstallItemClickListener implements AdapterView.OnItemClickListener {
	final UnInstallActivity activity;

	UnInstallItemClickListener(UnInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.uninstallApp(activity.adapter.getItem(position).packageName);
	}
}
