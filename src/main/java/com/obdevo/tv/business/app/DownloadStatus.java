package com.obdevo.tv.business.app;

/**
 * Normal is the AppInfo default, and refreshStatus sets it again when the package is installed.
 */
public enum DownloadStatus {
    /** 已经下载 */
    Downloaded,
    /** 正在下载 */
    Downloading,
    /** 正常状态 */
    Normal;
}
