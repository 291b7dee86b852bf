package com.obdevo.tv.util;

import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;

public class TaskPoster {
	public static void showToast(int resourceId) {
		GlobalApplication.runOnMainThread(new ResourceToastTask(resourceId));
	}

	/**
	 * Tasks run on the main thread. A null or empty message posts nothing.
	 */
	public static void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			GlobalApplication.runOnMainThread(new ToastTask(message));
		}
	}

}
