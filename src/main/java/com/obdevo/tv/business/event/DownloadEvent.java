/*
 * Every field is final and is set once by the constructor, so an event cannot change after it is
 * posted.
 */
package com.obdevo.tv.business.event;

import com.obdevo.tv.business.download.DownloadItem;

/**
 * 内置下载结束 (成功或失败) 时发出
 */
public class DownloadEvent {
	public final String url;
	public final DownloadItem task;
	public final boolean success;

	public DownloadEvent(String url, DownloadItem task, boolean success) {
		this.url = url;
		this.task = task;
		this.success = success;
	}
}
