/*
 * A one-entry array of player package names for callers to iterate.
 */
package com.obdevo.tv.service.app;

/**
 * 安装后自动关联音视频打开方式的播放器包名
 */
public class PackageNames {
    public static final String[] names = {"com.molitv.android"};
}
