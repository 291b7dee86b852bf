package com.obdevo.tv.util;

import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;

public class TaskPoster {
	public static void postIdTask(int resourceId) {
		GlobalApplication.runOnMainThread(new ResourceToastTask(resourceId));
	}

	/**
	 * Tasks run on the main thread. A null or empty path posts nothing.
	 */
	public static void postPathTask(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			GlobalApplication.runOnMainThread(new ToastTask(filePath));
		}
	}

}
