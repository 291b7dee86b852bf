package com.obdevo.tv.view;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.app.AppInfo;

import java.util.List;

/**
 * 应用列表加载完成: 刷新网格, 没有应用时显示空状态
 */
class UnInstallLoadCallback implements ResultCallback<List<AppInfo>> {
	final UnInstallActivity activity;

	UnInstallLoadCallback(UnInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(List<AppInfo> apps) {
		activity.adapter.setItems(apps);
		activity.adapter.notifyDataSetChanged();
		UnInstallActivity.applyEmptyState(activity, apps == null || apps.isEmpty());
	}
}
