/*
 * Keeps app settings in a private SharedPreferences file named after the class, using static
 * methods only. Setters write through the private put helpers with apply(), and getters read with
 * fixed defaults. The view mode is an int where 1 means list. The sort key is stored as its enum
 * name. The update-dialog flag is also gated by AppConfig.updateDialogEnabled, and the SMB flag's
 * default comes from AppConfig.smbFileDefault.
 */
package com.obdevo.tv.business.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.SortKey;

public class AppPreferences {

    /**
     * Created when the class loads, so GlobalApplication.appContext must be set before any method
     * here is first called.
     */
    private static SharedPreferences prefs =
            GlobalApplication.appContext.getSharedPreferences(AppPreferences.class.getSimpleName(), Context.MODE_PRIVATE);


    /**
     * These strings are the stored keys. Renaming one makes earlier saved values unreadable under
     * the new name.
     */
    private static final String KEY_FILE_VIEW_MODE = "f_view_mode";
    private static final String KEY_SORT_BY = "f_sort_key";
    private static final String KEY_APP_AUTO_REMOVE = "a_r_apk";
    private static final String KEY_DEF_D = "def_d_p";
    private static final String KEY_SHOW_S_IMAGE = "d_s_s_image";
    private static final String KEY_SHOW_UD = "s_u_dialog";
    private static final String KEY_SHOW_H_FILE = "s_h_file";
    private static final String KEY_ENABLE_SMB = "s_smb_file";
    private static final String KEY_ENABLE_RECOMMEND = "s_recommend";

    public static void setViewMode(int mode) {
        putInt(KEY_FILE_VIEW_MODE, mode);
    }
    
    public static void setSortKey(SortKey sortKey) {
        putString(KEY_SORT_BY, sortKey.name());
    }

    public static void setDefaultPath(String path){
        putString(KEY_DEF_D,path);
    }

    private static void putInt(String key, int value) {
        // apply() writes to disk in the background, but the new value is visible to the getters at
        // once.
        prefs.edit().putInt(key, value).apply();
    }

    private static void putBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void setAutoRemoveApk(boolean autoRemove) {
        putBoolean(KEY_APP_AUTO_REMOVE, autoRemove);
    }

    public static boolean isAutoRemoveApk() {
        return prefs.getBoolean(KEY_APP_AUTO_REMOVE, false);
    }

    public static void setShowImageThumb(boolean show) {
        putBoolean(KEY_SHOW_S_IMAGE, show);
    }

    public static boolean isShowImageThumb() {
        return prefs.getBoolean(KEY_SHOW_S_IMAGE, true);
    }

    public static void setShowUpdateDialog(boolean show) {
        putBoolean(KEY_SHOW_UD, show);
    }

    public static boolean isShowUpdateDialog() {
        // While the config switch is off, this returns false whatever was stored.
        if (!AppConfig.updateDialogEnabled) return false;
        return prefs.getBoolean(KEY_SHOW_UD, true);
    }

    public static void setShowHiddenFiles(boolean show) {
        putBoolean(KEY_SHOW_H_FILE, show);
    }

    public static boolean isShowHiddenFiles() {
        return prefs.getBoolean(KEY_SHOW_H_FILE, false);
    }

    public static void setRecommend(boolean show) {
        putBoolean(KEY_ENABLE_RECOMMEND, show);
    }

    public static boolean isRecommend() {
        return prefs.getBoolean(KEY_ENABLE_RECOMMEND, false);
    }


    public static int getViewMode() {
        // The default 1 is the value isListViewMode treats as list view.
        return prefs.getInt(KEY_FILE_VIEW_MODE, 1);
    }

    public static void setSmbFileEnabled(boolean enable) {
        putBoolean(KEY_ENABLE_SMB, enable);
    }

    public static boolean isListViewMode() {
        return getViewMode() == 1;
    }


    public static SortKey getSortKey() {
        // The enum constant is rebuilt from its stored name, defaulting to SortKey.name. A stored
        // string that no longer matches a constant makes valueOf throw IllegalArgumentException.
        return SortKey.valueOf(prefs.getString(KEY_SORT_BY, SortKey.name.name()));
    }

    public static boolean isSmbFileEnabled() {
        return prefs.getBoolean(KEY_ENABLE_SMB, AppConfig.smbFileDefault);
    }

    public static String getDefaultPath() {
        // Returns an empty string when no default path has been saved.
        return prefs.getString(KEY_DEF_D, "");
    }

}
