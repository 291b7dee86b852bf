// Stand-in for the Umeng analytics SDK (not served): events go to the log; an online config param is the
// system property umeng.<key> (for example -Dumeng.enable_wow=1), empty when unset.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    /**
     * Fetches nothing; in Umeng this downloads the online parameters that getConfigParams returns.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key, "");
    }

    /**
     * Only logs, in debug mode; Umeng records session duration here.
     */
    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "resume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "pause " + context.getClass().getSimpleName());
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, eventId + " " + values);
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, error);
    }

    public static void flush(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
