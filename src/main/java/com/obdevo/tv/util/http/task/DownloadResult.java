/*
 * An immutable value built from the total that the download task last reported.
 */
package com.obdevo.tv.util.http.task;

/**
 * 下载结果; contentLength 是服务器给出的长度, 未知时为 -1
 */
public class DownloadResult<T> {
	public final long contentLength;

	public DownloadResult(long contentLength) {
		this.contentLength = contentLength;
	}
}
