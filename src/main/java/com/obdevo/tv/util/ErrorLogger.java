/*
 * Writes throwables to the Android log under one tag. The methods differ only in level and
 * message: log, logException and logFailure log at warning level, logError and logThrowable at
 * error level, and logFatal goes through Log.wtf.
 */
package com.obdevo.tv.util;

import android.util.Log;

/**
 * 错误日志
 */
public class ErrorLogger {
	private static final String TAG = "obdevo";

	public static void log(Throwable e) {
		Log.w(TAG, e);
	}

	public static void logError(Throwable e) {
		Log.e(TAG, "error", e);
	}

	public static void logException(Throwable e) {
		Log.w(TAG, "exception", e);
	}

	public static void logThrowable(Throwable e) {
		Log.e(TAG, "throwable", e);
	}

	public static void logFailure(Throwable e) {
		Log.w(TAG, "failure", e);
	}

	public static void logFatal(Throwable e) {
		Log.wtf(TAG, e);
	}
}
