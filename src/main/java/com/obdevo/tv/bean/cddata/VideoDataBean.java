/*
 * Read-only holder for one recommended video's name, cover and launch data; the class has no
 * setters.
 */
package com.obdevo.tv.bean.cddata;

/**
 * 服务器下发的推荐视频: data 是启动播放应用的 WxIntentData (JSON)
 */
public class VideoDataBean {
	private String name;
	private String cover;
	private String data;

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getData() {
		return data;
	}
}
