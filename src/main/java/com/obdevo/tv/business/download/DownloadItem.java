/*
 * getDir and getTitle split getFilePath into parent folder and name, so /sdcard/Download/a.apk
 * gives /sdcard/Download and a.apk. getUrl defaults to an empty string.
 */
package com.obdevo.tv.business.download;

import java.io.File;

/**
 * 一个下载任务: 内置的 HTTP 下载 (DownloadTask) 或 aria2 任务 (AriaTask)
 */
public interface DownloadItem {
	int getProgress();

	DownloadState getState();

	String getFilePath();

	default String getUrl() {
		return "";
	}

	default String getDir() {
		return new File(getFilePath()).getParent();
	}

	default String getTitle() {
		return new File(getFilePath()).getName();
	}
}
