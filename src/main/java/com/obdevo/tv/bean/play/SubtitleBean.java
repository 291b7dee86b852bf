/*
 * start and end are fixed at construction; text starts as an empty string rather than null and can
 * be set later.
 */
package com.obdevo.tv.bean.play;

/**
 * 一条字幕: 显示的时间段(毫秒)和文字
 */
public class SubtitleBean {
    public final int start;
    public final int end;
    public String text = "";

    public SubtitleBean(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
