/*
 * Header click handler on the essentials screen. It ignores the clicked view and launches
 * AppCatalogActivity by class.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * 头部入口: 打开分类的应用市场
 */
class EssentialHeaderClickListener implements View.OnClickListener {
	final EssentialActivity activity;

	EssentialHeaderClickListener(EssentialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.launchActivity(AppCatalogActivity.class);
	}
}
