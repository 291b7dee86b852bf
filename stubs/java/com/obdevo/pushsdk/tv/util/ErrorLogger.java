// Stand-in for the push SDK's error log (absent): errors go to android.util.Log.
package com.obdevo.pushsdk.tv.util;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "pushsdk";

    public static void logException(Exception e) {
        Log.w(TAG, "exception", e);
    }

    public static void logThrowable(Throwable e) {
        Log.e(TAG, "throwable", e);
    }
}
