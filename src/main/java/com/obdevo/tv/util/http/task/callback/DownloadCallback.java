/*
 * Base class for download listeners: subclasses must handle completion and failure, and the other
 * hooks do nothing by default.
 */
package com.obdevo.tv.util.http.task.callback;

import com.obdevo.tv.util.http.task.DownloadResult;

import org.apache.http.HttpException;

/**
 * 下载回调, 全部在主线程中调用; onProgress 最多每 rate 毫秒一次
 */
public abstract class DownloadCallback<T> {
	/**
	 * Milliseconds between progress calls; 0 or less reports after every chunk.
	 */
	private int rate = 1000;

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	/** 开始连接之前 */
	public void markRunning() {
	}

	/** 第一次调用时目标文件已经存在 */
	public void onProgress(long total, long current, boolean paused) {
	}

	public abstract void onComplete(DownloadResult<T> result);

	public abstract void onFailure(HttpException error, String msg);

	/** abort() 之后代替 onComplete/onFailure */
	public void cancel() {
	}
}
