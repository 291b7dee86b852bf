/*
 * Pairs a video source with its last playback position; the constructor sets both.
 */
package com.obdevo.tv.bean.play;

/**
 * 播放历史
 * 
 */
public class VideoHistoryBean {
    public String videoSource; // 视频源
    public int lastPos; // 播放时间点

    public VideoHistoryBean(String videoSource, int lastPos) {
        super();
        this.videoSource = videoSource;
        this.lastPos = lastPos;
    }
}
