/*
 * Ignores the result value, whether null or not, and always asks the startup screen to start its
 * background service.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.ResultCallback;

/**
 * 配置加载完成 (或失败) 后启动后台服务
 */
class ConfigLoadCallback implements ResultCallback<Object> {
	final StartupActivity activity;

	ConfigLoadCallback(StartupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.startBackgroundService();
	}
}
