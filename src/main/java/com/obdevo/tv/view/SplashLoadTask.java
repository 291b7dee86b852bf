package com.obdevo.tv.view;

import android.os.AsyncTask;

/**
 * 启动画面期间: 加载配置, 至少显示 2 秒, 然后进入; 自定义启动画面由它自己的倒计时进入
 */
class SplashLoadTask extends AsyncTask<Object, Object, Object> {
	final StartupActivity activity;
	final long start;

	SplashLoadTask(StartupActivity activity, long start) {
		this.activity = activity;
		this.start = start;
	}

	@Override
	protected Object doInBackground(Object... params) {
		activity.initConfig();
		activity.ensureSplashDelay(start);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!activity.customLayoutShown) {
			activity.dispatchLaunch();
		}
	}
}
