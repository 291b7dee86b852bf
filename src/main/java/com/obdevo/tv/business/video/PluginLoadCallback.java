/*
 * In the code shown, VideoBusiness calls onDecodeModeChanged when a decode mode is saved and
 * onPluginLoadFinished when playback starts.
 */
package com.obdevo.tv.business.video;

/**
 * 播放插件加载和解码方式变化的通知, 由播放界面实现
 */
public interface PluginLoadCallback {
    void onPluginLoadStart();

    void onPluginLoadProgress(int progress);

    void onPluginLoadFinished(boolean success);

    void onDecodeModeChanged(int mode);
}
