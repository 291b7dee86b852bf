/*
 * Wraps PackageManager and the pm shell command for package tasks: reading this app's version,
 * looking up installed and archived packages, turning them into AppInfo entries, installing,
 * uninstalling and launching apps. A static initializer fills the shared packageManager and this
 * app's version fields once, when the class is first used, and the lookup and conversion methods
 * all go through that manager. Silent installs run pm install through ShellExecutor with -r plus a
 * location flag derived from pm get-install-location, and map pm's error text to negative codes.
 * The Intent-based install and uninstall only hand the work to the system UI.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.app.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    private static PackageManager packageManager = null;
    private static PackageInfo packageInfo;

    private static String versionName;
    private static int versionCode;
    private static String packageName;

    static {
        // If looking up this app's own package throws NameNotFoundException, the error is logged,
        // versionName and packageName stay null and versionCode stays 0, while packageManager is
        // already set.
        try {
            packageManager = GlobalApplication.appContext.getPackageManager();
            packageInfo = packageManager.getPackageInfo(GlobalApplication.appContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    public static int installSilent(String filePath, String flags) {
        // Result codes: 1 on success, -3 for an empty path or a missing, empty or non-regular
        // file, and otherwise a negative code matched from pm's error output.
        int privInstallRst = -3;

        if ((filePath == null) || (filePath.length() == 0)) {
            return privInstallRst;
        }

        File file = new File(filePath);

        if ((file == null) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
            return privInstallRst;
        }

        // Escape single quotes so the path stays inside the quoted shell argument
        filePath = filePath.replace("'", "'\\''");

        // The command prefixes LD_LIBRARY_PATH for pm and places flags verbatim before the quoted
        // path, so installPackage's flags give pm install  -r -f 'path' for internal storage.
        String logString = "installSilent ";

        /*
         * -r: reinstall the app, keeping its data -s: install the app on the
         * SD card -f: install the app on internal storage
         */

        ShellResult result = ShellExecutor
                .execWithOutput(
                        "LD_LIBRARY_PATH=/vendor/lib:/system/lib" + " " + "pm install"
                                + " " + ((flags == null) ? "" : flags) + " "
                                + "'" + filePath + "'", true, true);

        // Success is judged only by successMsg containing Success or success; the exit code is not
        // consulted.
        if ((result.successMsg != null)
                && (result.successMsg.contains("Success") || result.successMsg.contains("success"))) {
            privInstallRst = 1;
            return privInstallRst;
        }

        logString += "successMsg:" + result.successMsg + ", ErrorMsg:"
                + result.errorMsg;

        Log.e("PackageUtils", logString);

        // The first error name found as a substring of errorMsg decides the code, so the order of
        // this chain matters if a message names several; a null errorMsg or an unrecognised
        // message gives -1000000.
        if (result.errorMsg == null) {
            privInstallRst = -1000000;
        } else if (result.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
            privInstallRst = -1;
        } else if (result.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
            privInstallRst = -2;
        } else if (result.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
            privInstallRst = -3;
        } else if (result.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
            privInstallRst = -4;
        } else if (result.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
            privInstallRst = -5;
        } else if (result.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
            privInstallRst = -6;
        } else if (result.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
            privInstallRst = -7;
        } else if (result.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
            privInstallRst = -8;
        } else if (result.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
            privInstallRst = -9;
        } else if (result.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
            privInstallRst = -10;
        } else if (result.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
            privInstallRst = -11;
        } else if (result.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
            privInstallRst = -12;
        } else if (result.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
            privInstallRst = -13;
        } else if (result.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
            privInstallRst = -14;
        } else if (result.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
            privInstallRst = -15;
        } else if (result.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
            privInstallRst = -16;
        } else if (result.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
            privInstallRst = -17;
        } else if (result.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
            privInstallRst = -18;
        } else if (result.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
            privInstallRst = -19;
        } else if (result.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
            privInstallRst = -20;
        } else if (result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
            privInstallRst = -21;
        } else if (result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
            privInstallRst = -22;
        } else if (result.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
            privInstallRst = -23;
        } else if (result.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
            privInstallRst = -24;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
            privInstallRst = -100;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
            privInstallRst = -101;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
            privInstallRst = -102;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
            privInstallRst = -103;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
            privInstallRst = -104;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
            privInstallRst = -105;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
            privInstallRst = -106;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
            privInstallRst = -107;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
            privInstallRst = -108;
        } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
            privInstallRst = -109;
        } else if (result.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
            privInstallRst = -110;
        } else {
            privInstallRst = -1000000;
        }

        return privInstallRst;
    }

    /**
     * Modify app file path.
     *
     * @param filePath    New file path.
     * @param packageInfo Package info.
     * @return Application info with new file path.
     */

    public static ApplicationInfo applySourceDir(String filePath, PackageInfo packageInfo) {
        if ((packageInfo == null) || (packageInfo.applicationInfo == null)) {
            return null;
        }

        // Changes the ApplicationInfo held by the given PackageInfo in place, pointing both source
        // paths at filePath; null input or a missing applicationInfo returns null.
        ApplicationInfo ai = packageInfo.applicationInfo;
        ai.sourceDir = filePath;
        ai.publicSourceDir = filePath;
        return ai;
    }

    /**
     * Get installed app info by package.
     *
     * @param packageName Package name.
     * @return Package info.
     */

    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;

        try {

            // Flags of 0 ask only for basic package data; an unknown package gives null instead of
            // an exception.
            packageInfo = packageManager.getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
        }

        return packageInfo;
    }

    public static AppInfo toAppInfo(PackageInfo pi) {
        AppInfo info = new AppInfo();

        // pi.applicationInfo must not be null, since the label, icon and flags are all read from
        // it through the shared packageManager.
        info.title = getAppLabel(pi.applicationInfo);
        info.packageName = pi.packageName;
        info.versionCode = pi.versionCode;
        info.icon = packageManager.getApplicationIcon(pi.applicationInfo);
        // An app is marked hidden when the FLAG_SYSTEM bit is set, meaning it is a system app.
        info.hidden = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        info.versionName = pi.versionName;
        return info;
    }

    /**
     * Unlike the PackageInfo overload, this sets the activity name and leaves versionCode and
     * versionName unset.
     */
    public static AppInfo toAppInfo(ResolveInfo ri) {
        AppInfo info = new AppInfo();

        info.title = ri.loadLabel(packageManager).toString();
        info.packageName = ri.activityInfo.packageName;
        info.icon = ri.loadIcon(packageManager);
        info.activityName = ri.activityInfo.name;
        info.hidden = ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        return info;
    }

    /**
     * This app's own package name as read by the static initializer; null if that lookup failed.
     */
    public static String getPackageName() {
        return packageName;
    }

    public static String getAppLabel(ApplicationInfo info) {
        return (info != null) ? info.loadLabel(packageManager).toString() : null;
    }

    /**
     * 根据Intent，查询可用的activity组件
     *
     * @param intent 类型可能为Intent.CATEGORY_CAR_DOCK，Intent.CATEGORY_LAUNCHER或其它
     * @return 可用的activities列表
     */
    public static List<AppInfo> queryActivities(Intent intent) {
        // Each matching activity becomes its own AppInfo, so an app with several matching
        // activities appears several times.
        List<AppInfo> activities = new ArrayList<AppInfo>();

        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
        // launcher activities need not declare, so a launcher query lists them all.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) ? 0 : PackageManager.MATCH_DEFAULT_ONLY);

        // 列出所有程序
        for (ResolveInfo resolveInfo : resolveInfos) {
            AppInfo entity = toAppInfo(resolveInfo);

            if (entity != null) {
                activities.add(entity);
            }
        }

        return activities;
    }

    public static boolean installApkFromFile(Context context, String filePath) {
        boolean result = true;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file != null) && (file.exists()) && file.isFile() && (file.length() > 0)) {
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);

            }
            catch (Exception e) {
                ErrorLogger.log(e);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static PackageInfo getArchivePackageInfo(String filePath) {
        PackageInfo packageInfo = null;
        // An empty or missing path gives null before PackageManager parses the archive, and
        // getPackageArchiveInfo itself returns null for a file it cannot parse.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
        }
        return packageInfo;
    }

    public static Drawable getAppIcon(ApplicationInfo info) {
        return (info != null) ? info.loadIcon(packageManager) : null;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static boolean uninstallPackage(Context context, String packageName) {
        boolean result = true;
        if ((packageName == null) || (packageName.length() == 0)) {
            return false;
        }

        // Opens the system uninstall screen for package:<name>; true only means startActivity did
        // not throw, and an empty name returns false at once.
        Intent i = new Intent(Intent.ACTION_DELETE, Uri.parse(new StringBuilder(32).append("package:").append(packageName)
                .toString()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {

            context.startActivity(i);

        } catch (Exception e) {
            ErrorLogger.log(e);
            result = false;
        }

        return result;
    }

    /**
     * Like getVersionName, this returns the value cached by the static initializer for this app,
     * not for any other package.
     */
    public static int getVersionCode() {
        return versionCode;
    }

    public static ApplicationInfo getArchiveApplicationInfo(String filePath) {
        PackageInfo packageInfo = getArchivePackageInfo(filePath);

        if ((packageInfo == null) || (packageInfo.applicationInfo == null)) {
            return null;
        }

        // Pointing both source paths at the archive lets resources such as the label and icon be
        // loaded from the uninstalled file, for example through getAppLabel or getAppIcon.
        ApplicationInfo ai = packageInfo.applicationInfo;

        ai.sourceDir = filePath;

        ai.publicSourceDir = filePath;

        return ai;
    }

    public static int installPackage(String filePath) {
        String install_location_flag = "";

        install_location_flag = getInstallLocationFlag();

        // With a reported location of 2 the flags become " -r -s"; location 0 or a failed query
        // leaves " -r " with an empty location flag.
        return installSilent(filePath, " -r " + install_location_flag);
    }

    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();

        try {

            // Copied into a fresh list; if the query throws, the error is logged and the list
            // holds whatever was added, empty when the query itself failed.
            List<PackageInfo> tempList = packageManager.getInstalledPackages(0);

            for (PackageInfo packageInfo : tempList) {
                packageInfos.add(packageInfo);

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return packageInfos;
    }

    public static int getInstallLocation() {
        ShellResult result = ShellExecutor.execWithOutput("LD_LIBRARY_PATH=/vendor/lib:/system/lib" + " "
                + "pm get-install-location", false, true);

        // Only a zero exit code with non-empty output is parsed, and only its first character:
        // output starting with 1 returns 1, while a non-digit, any other digit or any failure
        // returns 0.
        if (result.exitCode == 0) {
            if ((result.successMsg != null) && (result.successMsg.length() > 0)) {
                try {
                    switch (Integer.parseInt(result.successMsg.substring(0, 1))) {
                        case 0:
                            return 0;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                    }

                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                    Log.e("PackageUtils", "pm get-install-location error");
                }

            }

        }

        return 0;
    }

    public static void launchApp(String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // the exception startActivity then throws is caught and logged like any other.
            Intent intent = GlobalApplication.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            GlobalApplication.appContext.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static String getInstallLocationFlag() {
        String install_location_flag;

        install_location_flag = "";

        // Maps location 1 to -f and 2 to -s; 0 and any other value give an empty flag, leaving the
        // choice to pm.
        switch (getInstallLocation()) {
            case 0:
                install_location_flag = "";
                break;
            case 1:
                install_location_flag = "-f";
                break;
            case 2:
                install_location_flag = "-s";
                break;
        }

        return install_location_flag;
    }
}
