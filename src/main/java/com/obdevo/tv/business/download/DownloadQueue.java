/*
 * Runs named APK downloads one at a time. A submit starts at once when the queue is idle;
 * otherwise the request is queued, skipping any URL that is current or already waiting. The
 * request is started on the main thread through StartDownloadTask. Any DownloadEvent for the
 * current URL, success or failure, moves the queue to the next request. When nothing is left, the
 * 500 ms watchdog timer stops, the progress dialog closes and current is cleared.
 */
package com.obdevo.tv.business.download;

import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.event.DownloadEvent;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileNameUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.pushsdk.tv.dialog.SilentDownDialog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;

public class DownloadQueue extends TaskQueue {
	private static DownloadQueue instance = new DownloadQueue();

	public static DownloadQueue getInstance() {
		return instance;
	}

	private DownloadQueue() {
		EventBus.register(this);
	}

	/**
	 * Duplicates are dropped, so a URL is never both current and queued, or queued twice.
	 */
	private void enqueue(String url, String name) {
		synchronized (queue) {
			if ((!url.equals(current.url)) && (!isQueued(url))) {
				queue.add(new DownloadRequest(this, url, name));
			}
		}
	}

	/**
	 * Does nothing if the timer is already running. The watchdog first runs after 500 ms and then
	 * every 500 ms.
	 */
	final void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new DownloadWatchdog(this), 500, 500);
		}
	}

	private boolean isQueued(String url) {
		synchronized (queue) {
			for (DownloadRequest req : queue) {
				if (req.url.equals(url)) {
					return true;
				}
			}
		}
		return false;
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Takes the lock on this and then on queue, the same order that submit and enqueue use.
	 */
	final synchronized void processNext() {
		synchronized (queue) {
			if (queue.size() > 0) {
				current = queue.poll();
				startRequest(current);
			} else {
				stopTimer();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				current = null;
			}
		}
	}

	/**
	 * Saves the file under an "ess" folder inside the download directory, using an encoded form of
	 * the display name plus ".apk".
	 */
	String buildApkPath(String name) {
		return PathUtils.joinPath(DownloadManager.getInstance()
				.getDownloadDir(), "ess",
				FileNameUtils.encode(name)
						+ ".apk");
	}

	/**
	 * Returns 0 when no task exists for the URL.
	 */
	public int getProgress(String url) {
		DownloadItem task = DownloadManager.getInstance().getTask(url);
		return task == null ? 0 : task.getProgress();
	}

	@Subscribe
	public void onEvent(DownloadEvent event) {
		if ((current != null) && (event.url.equals(current.url))) {
			processNext();
		}
	}

	/**
	 * Stops the task first and then removes it with its file deleted, so the download is not left
	 * writing a file that has been deleted.
	 */
	void cancelRequest(DownloadRequest req) {
		if (req != null) {
			DownloadManager.getInstance().stopTask(req.url);
			DownloadManager.getInstance().removeTask(req.url, true);
		}
	}

	private void startRequest(DownloadRequest req) {
		if (req != null) {
			GlobalApplication.runOnMainThread(new StartDownloadTask(this, req));
		}
	}

	/**
	 * Returns false only for an empty URL or name, or when an exception is logged. A duplicate URL
	 * still returns true even though enqueue drops it.
	 */
	public synchronized boolean submit(String url, String name) {
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
				if (current == null) {
					current = new DownloadRequest(this, url, name);
					startRequest(current);
				} else {
					enqueue(url, name);
				}
				result = true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	private final Queue<DownloadRequest> queue = new LinkedList<DownloadRequest>();

	/**
	 * Package-private, so other classes in this package can read and update the current request,
	 * the progress counters and the dialog.
	 */
	DownloadRequest current;
	int lastProgress;
	int stalledTicks;
	SilentDownDialog progressDialog;
	private Timer timer;
}
