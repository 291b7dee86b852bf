/*
 * Starts each download on a new thread named download and returns its handle at once, so callers
 * cancel through the handle; the handle gets the user agent set at the time of the call.
 */
package com.obdevo.tv.util.http;

import com.obdevo.tv.util.http.task.DownloadHandle;
import com.obdevo.tv.util.http.task.callback.DownloadCallback;

import java.io.File;

/**
 * 用 HttpURLConnection 下载文件, 每个下载一个线程
 */
public class HttpDownloader {
	private String userAgent;

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public DownloadHandle<File> download(String url, String target, DownloadCallback<File> callback) {
		DownloadHandle<File> handle = new DownloadHandle<File>(url, target, userAgent, callback);
		new Thread(handle, "download").start();
		return handle;
	}
}
