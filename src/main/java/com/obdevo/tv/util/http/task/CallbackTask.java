/*
 * Carries one download event from the worker thread to the main thread and dispatches it by its
 * what code to the matching DownloadCallback method. COMPLETE passes total as the content length,
 * FAILURE needs a non-null error, and an unknown code does nothing.
 */
package com.obdevo.tv.util.http.task;

import com.obdevo.tv.util.http.task.callback.DownloadCallback;

import org.apache.http.HttpException;

/**
 * 在主线程中调用下载回调的一个方法
 */
class CallbackTask<T> implements Runnable {
	static final int START = 0, PROGRESS = 1, COMPLETE = 2, FAILURE = 3, CANCEL = 4;

	private final DownloadCallback<T> callback;
	private final int what;
	private final long total;
	private final long current;
	private final HttpException error;

	CallbackTask(DownloadCallback<T> callback, int what, long total, long current, HttpException error) {
		this.callback = callback;
		this.what = what;
		this.total = total;
		this.current = current;
		this.error = error;
	}

	@Override
	public void run() {
		switch (what) {
			case START:
				callback.markRunning();
				break;
			case PROGRESS:
				callback.onProgress(total, current, false);
				break;
			case COMPLETE:
				callback.onComplete(new DownloadResult<T>(total));
				break;
			case FAILURE:
				callback.onFailure(error, error.getMessage());
				break;
			case CANCEL:
				callback.cancel();
				break;
		}
	}
}
