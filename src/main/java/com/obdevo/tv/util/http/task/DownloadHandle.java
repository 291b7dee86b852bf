/*
 * Runs one download on the thread that calls run, normally one started by HttpDownloader, and
 * posts every callback to the main thread through CallbackTask. The order is always START, then
 * zero or more PROGRESS, then exactly one of COMPLETE, FAILURE or CANCEL. aborted is volatile, so
 * an abort from another thread is seen by the read loop.
 */
package com.obdevo.tv.util.http.task;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.http.task.callback.DownloadCallback;

import org.apache.http.HttpException;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次 GET 下载到目标文件 (覆盖), 在自己的线程中运行; abort() 可随时取消
 */
public class DownloadHandle<T> implements Runnable {
	private final String url;
	private final String target;
	private final String userAgent;
	private final DownloadCallback<T> callback;
	private volatile boolean aborted;

	public DownloadHandle(String url, String target, String userAgent, DownloadCallback<T> callback) {
		this.url = url;
		this.target = target;
		this.userAgent = userAgent;
		this.callback = callback;
	}

	public DownloadCallback<T> getRequestCallback() {
		return callback;
	}

	/**
	 * 下载在下一次读时停止 (卡住的连接要等到读超时), 调用者不用等
	 */
	public void abort() {
		aborted = true;
	}

	@Override
	public void run() {
		post(CallbackTask.START, 0, 0, null);
		// The outcome starts as CANCEL and changes only while not aborted, so an abort at any
		// point ends in cancel.
		int outcome = CallbackTask.CANCEL;
		HttpException error = null;
		long total = -1;
		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			// 先建文件, 第一次进度回调时它已经存在
			out = new FileOutputStream(target);
			conn = (HttpURLConnection) new URL(AppConfig.resolveUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + code + " " + url);
			}
			// total is -1 when the server sends no length, and stays -1 if the request fails
			// before this line; the final post passes it on.
			total = conn.getContentLengthLong();
			in = conn.getInputStream();
			byte[] buffer = new byte[16 * 1024];
			long current = 0;
			long lastReport = 0;
			int count;
			while (!aborted && (count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				current += count;
				long now = System.currentTimeMillis();
				// getRate is read on every chunk, so with the default 1000 ms a fast download
				// reports about once a second; the first chunk always reports, because lastReport
				// starts at 0.
				if (now - lastReport >= callback.getRate()) {
					lastReport = now;
					post(CallbackTask.PROGRESS, total, current, null);
				}
			}
			out.close();
			if (!aborted) {
				// A last progress with the final count is posted even if the throttle has just
				// reported, so listeners see the end total before COMPLETE.
				post(CallbackTask.PROGRESS, total, current, null);
				outcome = CallbackTask.COMPLETE;
			}
		} catch (Exception e) {
			if (!aborted) {
				outcome = CallbackTask.FAILURE;
				// Any other exception is wrapped, with the text null when it has no message, so
				// onFailure always receives an HttpException.
				error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e.getMessage()), e);
			}
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The final post passes 0 as current, which CallbackTask never reads for these outcomes.
		post(outcome, total, 0, error);
	}

	private void post(int what, long total, long current, HttpException error) {
		GlobalApplication.runOnMainThread(new CallbackTask<T>(callback, what, total, current, error));
	}
}
