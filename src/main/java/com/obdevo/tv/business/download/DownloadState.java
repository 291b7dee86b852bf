/*
 * Saved by position, from Unknown as 0 to Fail as 5.
 */
package com.obdevo.tv.business.download;

/**
 * 下载状态; DownloadBean 里存的是 ordinal()
 */
public enum DownloadState {
	Unknown, Pending, Running, Paused, Success, Fail
}
