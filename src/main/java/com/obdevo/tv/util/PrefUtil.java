/*
 * Each call fetches the private xbfile preferences from the application context, so callers never
 * hold a SharedPreferences instance. Writes use apply, which updates the in-memory values at once
 * and saves to disk in the background. A read right after a put therefore sees the new value, but
 * a crash just after the put may lose it.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevo.tv.GlobalApplication;

/**
 * SharedPreferences 读写
 */
public class PrefUtil {
	private static SharedPreferences prefs() {
		return GlobalApplication.appContext.getSharedPreferences("xbfile", Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static boolean getValue(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void putValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
