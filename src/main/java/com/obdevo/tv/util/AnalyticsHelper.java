/*
 * Reports analytics events through Umeng's MobclickAgent using the application context, and hooks
 * Umeng's update check. The onRangeEvent variants all funnel into onRangeEventFull, which
 * validates the range and has buildRangeMap pick a bucket. The bucket label is formatted with
 * convertToUnit, and withUnitSuffix tags the key with the unit. onFileTypeEvent reduces a path to
 * a coarse type label. downloadListener is shared with UpdateListener, which checkUpdate installs.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.view.menu.UpdateDownloadListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AnalyticsHelper {
    private static final String TAG = AnalyticsHelper.class.getSimpleName();
    private static Map<String, Object> configCache = new Hashtable<>();
    /**
     * Package-visible so UpdateListener can hand it to the update agent and call OnDownloadEnd on
     * it directly.
     */
    static UpdateDownloadListener downloadListener = new UpdateDownloadListener();

    public static String getChannel() {
        return AnalyticsConfig.getChannel(GlobalApplication.appContext);
    }

    /**
     * Treats value as milliseconds and divides down with integer truncation, so partial units are
     * dropped: 90000 with MINUTES gives 90000/1000/60 = 1. A null unit, or a unit not listed such
     * as NANOSECONDS, returns the raw number.
     */
    public static String convertToUnit(int value, TimeUnit unit) {
        String ret;
        if (unit == null) {
            ret = String.valueOf(value);
        } else {
            switch (unit) {
                case DAYS:
                    ret = String.valueOf(value / 1000 / 60 / 60 / 24);
                    break;
                case HOURS:
                    ret = String.valueOf(value / 1000 / 60 / 60);
                    break;
                case MINUTES:
                    ret = String.valueOf(value / 1000 / 60);
                    break;
                case SECONDS:
                    ret = String.valueOf(value / 1000);
                    break;
                case MILLISECONDS:
                    ret = String.valueOf(value);
                    break;
                default:
                    ret = String.valueOf(value);
                    break;
            }
        }
        return ret;
    }

    public static String getConfigParam(String key) {
        return MobclickAgent.getConfigParams(GlobalApplication.appContext, key);
    }

    /**
     * Tags the key so buckets in different units are reported under different keys: "duration"
     * with SECONDS becomes "duration/s". A null unit leaves the key unchanged.
     */
    public static String withUnitSuffix(String key, TimeUnit unit) {
        if (unit != null) {
            key += unitSuffix(unit);
        }
        return key;
    }

    /**
     * Units without a case, such as MICROSECONDS, get an empty suffix.
     */
    private static String unitSuffix(TimeUnit unit) {
        String ret;
        switch (unit) {
            case DAYS:
                ret = "/d";
                break;
            case HOURS:
                ret = "/h";
                break;
            case MINUTES:
                ret = "/m";
                break;
            case SECONDS:
                ret = "/s";
                break;
            case MILLISECONDS:
                ret = "/ms";
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * Builds a one-entry map from the suffixed key to a label. A value below min gives "(-∞, min)"
     * and one above max gives "(max, +∞)". With step 1 the label is the exact value; otherwise the
     * value is floored to its step bucket. Returns null when step is not positive or is wider than
     * max - min.
     */
    private static Map<String, String> buildRangeMap(String key, int min, int max, int step,
            int value, TimeUnit unit, String valPrefix) {
        Map<String, String> map = null;
        if (min >= Integer.MIN_VALUE && max <= Integer.MAX_VALUE && min <= max
                && step <= max - min && step > 0) {
            map = new HashMap<>();
            String realKey = withUnitSuffix(key, unit);
            if (value < min) {
                map.put(realKey, valPrefix + "(-\u221e, " + convertToUnit(min, unit) + ")");
            }  else if (value > max) {
                map.put(realKey, valPrefix + "(" + convertToUnit(max, unit) + ", +\u221e)");
            } else {
                if (step == 1) {
                    map.put(realKey, valPrefix + convertToUnit(value, unit));
                } else {
                    // Floors to the bucket start measured from min. With min 0, step 10 and value
                    // 37 this gives 37/10*10 + 0 = 30, labelled "[30, 40)" with an exclusive upper
                    // end; with min 5 it gives (37-5)/10*10 + 5 = 35.
                    int realVal = (value - min) / step * step + min;
                    map.put(realKey, valPrefix + '[' + convertToUnit(realVal, unit) + ", "
                            + convertToUnit(realVal + step, unit) + ')');
                }
            }
        }
        return map;
    }

    /**
     * Only registers the listener. Results arrive in UpdateListener.onUpdateReturned once Umeng
     * reports a check, and notifyUser decides whether the non-dialog outcomes show a toast.
     */
    public static void checkUpdate(Context context, boolean notifyUser) {
        UmengUpdateAgent.setUpdateListener(new UpdateListener(context, notifyUser));
    }

    public static void onRangeEvent(Object ctx, String id, String key,
                                    int min, int max, int step, int value) {
        onRangeEventWithPrefix(ctx, id, key, "", min, max, step, value);
    }

    public static void onRangeEventWithUnit(Object ctx, String id, String key,
                int min, int max, int step, int value, TimeUnit unit) {
        onRangeEventFull(ctx, id, key, "", min, max, step, value, unit);
    }

    public static void onRangeEventWithPrefix(Object ctx, String id, String key,
                                              String valPrefix, int min, int max, int step, int value) {
        onRangeEventFull(ctx, id, key, valPrefix, min, max, step, value, null);
    }

    /**
     * A null ctx, a null or empty id, or an invalid range drops the event silently. Otherwise the
     * map from buildRangeMap is sent to Umeng and also written to the log at error level.
     */
    public static void onRangeEventFull(Object ctx, String id, String key, String valPrefix,
                int min, int max, int step, int value, TimeUnit unit) {
        if (ctx == null || id == null || id.isEmpty() ||
                min < Integer.MIN_VALUE || max > Integer.MAX_VALUE ||
                min > max || step > max - min || step <= 0) {
            return;
        }
        Map<String, String> map = buildRangeMap(key, min, max, step, value, unit, valPrefix);
        if (map != null) {
            MobclickAgent.onEvent(GlobalApplication.appContext, id, map);
            Log.e(TAG, map.toString());
        }
    }

    /**
     * Null ctx, empty id or empty path drop the event silently.
     */
    public static void onFileTypeEvent(Object ctx, String id, String key, String path, boolean isDir) {
        if (ctx == null || id == null || id.isEmpty() || path == null || TextUtils.isEmpty(path)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (isDir) {
            map.put(key, "DIR");
        } else {
            String extension = PathUtils.getFileExtension(path);
            // Only a 3- or 4-character extension is kept, lower-cased, so "MKV" becomes "mkv" and
            // "flac" stays; "ts", a missing extension or anything longer than four characters is
            // sent as "unknown".
            if (TextUtils.isEmpty(extension) || extension.length() > 4 || extension.length() < 3) {
                map.put(key, "unknown");
            } else {
                map.put(key, extension.toLowerCase());
            }
        }
        MobclickAgent.onEvent(GlobalApplication.appContext, id, map);
    }

    /**
     * Sends a single key/value pair without any validation and logs the map at error level.
     */
    public static void onEvent(String id, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(GlobalApplication.appContext, id, map);
        Log.e(TAG, map.toString());
    }

    /**
     * Passes the text to Umeng's error report and echoes it to the log.
     */
    public static void reportError(String path) {
         MobclickAgent.reportError(GlobalApplication.appContext, path);
         Log.e(TAG, "reportError : "+path);
    }
}
