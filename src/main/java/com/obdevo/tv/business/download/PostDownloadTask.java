/*
 * Timer task that passes the path of a finished APK download to FileOpener.installApk.
 */
package com.obdevo.tv.business.download;

import com.obdevo.tv.business.event.DownloadEvent;
import com.obdevo.tv.business.browse.FileOpener;

import java.util.TimerTask;

class PostDownloadTask extends TimerTask {
	final DownloadManager owner;
	final DownloadEvent event;

	PostDownloadTask(DownloadManager owner, DownloadEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		FileOpener.installApk(event.task.getFilePath());
	}
}
