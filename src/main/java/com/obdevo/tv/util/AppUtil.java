/*
 * Static helpers that read through GlobalApplication.appContext, so the application context must
 * be set before any of them is called.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;

public class AppUtil {
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) GlobalApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable, as does a network that is not yet connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 微信绑定的说明文字
	 */
	public static String getBindHint() {
		return GlobalApplication.appContext.getString(R.string.text_weixin_bind_hint);
	}

	/**
	 * 绑定的微信账户名; 绑定由推送服务完成, 这里没有推送服务器, 所以没有账户 (null)
	 */
	public static String getAccountName() {
		return null;
	}
}
