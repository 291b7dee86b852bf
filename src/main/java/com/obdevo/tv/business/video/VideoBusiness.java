/*
 * Keeps playback settings in preferences through PrefUtil: the decode mode, a crash flag, and the
 * last positions stored as a JSON array matched on play source. setPlaySource must be called
 * first, because the position methods match on the stored source and the mode and plugin events go
 * to the stored callback. Every save reads, edits and rewrites the whole history, and the position
 * methods are synchronized so two saves on this instance cannot interleave.
 */
package com.obdevo.tv.business.video;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevo.tv.bean.play.VideoHistoryBean;
import com.obdevo.tv.util.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 播放设置: 解码方式(0 硬解, 1 软解), 每个视频的上次播放位置(秒), 硬解崩溃标记, 播放插件
 */
public class VideoBusiness {
    private static final int MAX_HISTORY = 50;
    private static final VideoBusiness instance = new VideoBusiness();
    private PluginLoadCallback callback;
    private String playSource;

    public static VideoBusiness getInstance() {
        return instance;
    }

    public void setPlaySource(PluginLoadCallback callback, String source) {
        this.callback = callback;
        this.playSource = source;
    }

    public int getDecodeMode() {
        return PrefUtil.getInt("video_decode_mode", 0);
    }

    /**
     * 保存解码方式并通知播放界面
     */
    public void setHwDecodeMode(int mode) {
        PrefUtil.putInt("video_decode_mode", mode);
        // The callback is optional; without one the mode is still saved.
        if (callback != null) {
            callback.onDecodeModeChanged(mode);
        }
    }

    public synchronized int getLastPosition() {
        // The history is kept newest first, so the first match is the most recent save; with no
        // match the result is 0.
        for (VideoHistoryBean bean : loadHistory()) {
            if (TextUtils.equals(bean.videoSource, playSource)) {
                return bean.lastPos;
            }
        }
        return 0;
    }

    /**
     * 最近的在前, 最多保留 MAX_HISTORY 个视频; 位置 0 删除该视频的记录
     */
    public synchronized void setLastPosition(int position) {
        List<VideoHistoryBean> history = loadHistory();
        // Walks backwards so that removing an entry does not shift entries still to be checked,
        // and removes every entry for the source, not only the first.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(history.get(i).videoSource, playSource)) {
                history.remove(i);
            }
        }
        // A position of 0 or less therefore only deletes the source's entry, and getLastPosition
        // then returns 0.
        if (position > 0) {
            history.add(0, new VideoHistoryBean(playSource, position));
        }
        // Drops the oldest entries from the end; when 50 are stored and a new one is added at the
        // front, the 51st is removed.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        PrefUtil.putString("video_history", new Gson().toJson(history));
    }

    private List<VideoHistoryBean> loadHistory() {
        // A missing key parses the default empty array. The result is copied into an ArrayList
        // because Arrays.asList is fixed-size and callers add and remove entries.
        VideoHistoryBean[] saved = new Gson().fromJson(PrefUtil.getString("video_history", "[]"), VideoHistoryBean[].class);
        return new ArrayList<VideoHistoryBean>(Arrays.asList(saved));
    }

    /**
     * 播放开始前置位, 正常退出时清除; 下次启动仍在则上次播放中崩溃了
     */
    public boolean hasDecodeCrash() {
        return PrefUtil.getValue("video_decode_crash", false);
    }

    public void markDecodeCrash() {
        PrefUtil.putValue("video_decode_crash", true);
    }

    public void clearDecodeCrash() {
        PrefUtil.putValue("video_decode_crash", false);
    }

    /**
     * 替身播放器用系统解码, 插件总是在
     */
    public boolean arePluginFilesPresent() {
        return true;
    }

    /**
     * Reports completion right away with the result of arePluginFilesPresent, which is always
     * true, so the callback always sees success.
     */
    public void startPlayback() {
        if (callback != null) {
            callback.onPluginLoadFinished(arePluginFilesPresent());
        }
    }
}
