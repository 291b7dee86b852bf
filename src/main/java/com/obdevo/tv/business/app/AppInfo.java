/*
 * Describes one app, either an installed package or a catalog entry built by the four-argument
 * constructor, with fields that other code reads and writes directly. refreshStatus first sets
 * installed and status from PackageBusiness. When the entry has a download URL, it then lets
 * DownloadManager override status, so a finished or running download wins over Normal.
 */
package com.obdevo.tv.business.app;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.obdevo.tv.business.download.DownloadManager;

public class AppInfo {
    public SourceType sourceType = SourceType.Normal;
    public DownloadStatus status = DownloadStatus.Normal;
    public boolean installed = true;
    public String title;
    public String packageName;
    public String apkPath;
    public Drawable icon;
    public String versionName;
    public String activityName;
    public int versionCode;
    public boolean hidden;
    
    public String description;
    // 当status值是Downloading时，此字段指下载进度
    public int downloadProgress;
    // 应用的下载地址
    public String downloadUrl;

    public AppInfo() {
    }

    /**
     * Catalog entries start as Preference and not installed, and stay that way until refreshStatus
     * finds the package.
     */
    public AppInfo(String title, String packageName,
            String description, String downloadUrl) {
        this.title = title;
        this.packageName = packageName;
        this.sourceType = SourceType.Preference;
        this.description = description;
        this.installed = false;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Neither check resets a stale value: if the package is absent and the URL is neither
     * downloaded nor running, status and installed keep what they held before.
     */
    public void refreshStatus() {
        // 先判断内置系统中有没有安装此app
        if (PackageBusiness.getInstance().getApp(packageName) != null) {
            this.status = DownloadStatus.Normal;
            this.installed = true;
        }
     
        if ((this.downloadUrl != null) && (!TextUtils.isEmpty(this.downloadUrl))) {
            if (DownloadManager.getInstance().isDownloaded(this.downloadUrl)) {
                this.status = DownloadStatus.Downloaded;
            } else if (DownloadManager.getInstance().isRunning(this.downloadUrl)) {
                this.status = DownloadStatus.Downloading;
                this.downloadProgress = AppCatalogManager.getInstance().getDownloadProgress(this.downloadUrl);
            }
        }
    }
}
