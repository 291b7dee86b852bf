/*
 * Describes one app tile and its install state: the constructor fills display data and starts as
 * Normal, then genAppInfo refines the state from the installed-package, download and progress
 * lookups of the business singletons.
 */
package com.obdevo.tv.bean.app;

import android.text.TextUtils;

import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.download.DownloadManager;

public class AppItem {

    public enum StatusType {Normal, Installed, Downloaded, Downloading}

    public String appName; // 游戏或者应用名称
    public String appIcon; // 应用图标地址
    public String packageName;//应用包名
    public String poster;
    public String posterWide;
    public boolean isTop;
    public StatusType type;
    public int progress;
    public String downloadUrl;

    public AppItem(String name, String icon, boolean top, String downloadUrl, String posterWide, String poster) {
        type = StatusType.Normal;
        appName = name;
        appIcon = icon;
        this.downloadUrl = downloadUrl;
        this.poster = poster;
        this.posterWide = posterWide;
        isTop = top;
    }

    /**
     * Checks in order installed, downloaded, downloading, so an installed app is Installed even
     * with a finished download; if none match, type keeps its prior value. Lookups use info's
     * download URL, not this item's.
     */
    public void genAppInfo(AppInfoBean info) {

        packageName = info.getPackageName();
        poster = info.getPoster();
        if (!TextUtils.isEmpty(packageName) && PackageBusiness.getInstance().isInstalled(info.getPackageName())) {
            type = StatusType.Installed;
            return;
        }
        if (DownloadManager.getInstance().isDownloaded(info.getDownloadUrl())) {
            type = StatusType.Downloaded;
        } else if (DownloadManager.getInstance().isRunning(info.getDownloadUrl())) {
            type = StatusType.Downloading;
            // progress is refreshed only in this branch; other states leave it unchanged.
            progress = AppCatalogManager.getInstance().getDownloadProgress(info.getDownloadUrl());
        }
    }
}
