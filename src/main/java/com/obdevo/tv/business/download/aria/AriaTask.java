/*
 * Adapts one aria2 status snapshot to the DownloadItem interface for display and deletion. aria2
 * reports sizes and speeds as strings. These are parsed here, and a parse failure is logged and
 * treated as 0. The status is never replaced, so callers read fresh task lists to see changes.
 */
package com.obdevo.tv.business.download.aria;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.download.DownloadItem;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.business.download.aria.item.Files;
import com.obdevo.tv.business.download.aria.item.Status;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;

import java.io.File;
import java.util.List;

public class AriaTask implements DownloadItem {

	private Status status;
	private Object lock = new Object();
	
	public AriaTask(Status status) {
		this.status = status;
	}
	
	@Override
	public int getProgress() {
		// With total "2000" and completed "500" this gives 500*100/2000 = 25; multiplying before
		// dividing keeps the percentage exact, and a total of 0 or unparseable returns 0.
		long total = 0, completed = 0;
		try {
			total = Long.parseLong(status.totalLength);
			completed = Long.parseLong(status.completedLength);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		if (total == 0) {
			return 0;
		} else {
			return (int) (completed * 100 / total);
		}
	}

	/**
	 * For a torrent, the first file's folder under dir is used: dir "/d" and file
	 * "/d/Show/ep1.mkv" give relPath "Show/ep1.mkv" and result "/d/Show". A single file "/d/a.mkv"
	 * has no separator, so "/d" is returned.
	 */
	@Override
	public String getDir() {
		if (status.isTorrent()) {
			String result = status.dir;
			if (status.filesList.size() > 0) {
				String topPath = status.filesList.get(0).path;
				if (topPath.startsWith(status.dir)) {
					String relPath = topPath.substring(status.dir.length() + 1);
					int index = relPath.indexOf(File.separator);
					if (index > 0) {
						result = status.dir + File.separator + relPath.substring(0, index);
					}
				}
			}
			return result;
		} else {
			return status.dir;
		}
	}

	@Override
	public String getTitle() {
		return getName();
	}

	/**
	 * The torrent's top folder (or dir), else the first file.
	 */
	@Override
	public String getFilePath() {
		if (status.isTorrent() || status.filesList == null || status.filesList.isEmpty()) {
			return getDir();
		}
		return status.filesList.get(0).path;
	}

	/**
	 * Both "error" and "removed" map to Fail; isRemoved tells them apart.
	 */
	@Override
	public DownloadState getState() {
		if ("active".equals(status.status)) {
			return DownloadState.Running;
		} else if ("paused".equals(status.status)) {
			return DownloadState.Paused;
		} else if ("waiting".equals(status.status)) {
			return DownloadState.Pending;
		} else if ("error".equals(status.status)) {
			return DownloadState.Fail;
		} else if ("complete".equals(status.status)) {
			return DownloadState.Success;
		} else if ("removed".equals(status.status)) {
			return DownloadState.Fail;
		} else {
			return DownloadState.Unknown;
		}
	}

	/**
	 * An unparseable length formats as the size for 0 bytes.
	 */
	public String getSizeText() {
		long totalLength = 0;
		try {
			totalLength = Long.parseLong(status.totalLength);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return Formatter.formatFileSize(GlobalApplication.appContext, totalLength);
	}

	public boolean isRemoved() {
		return "removed".equals(status.status);
	}

	/**
	 * Only the first volume whose path prefixes dir is used, in getVolumes order: path "/mnt/usb"
	 * titled "USB" turns "/mnt/usb/dl" into "USB/dl".
	 */
	public String getDisplayDir() {
		if (TextUtils.isEmpty(status.dir)) {
			return "";
		} else {
			String dir = status.dir;
			List<com.obdevo.tv.view.model.DownloadItem> volumes = FileListManager.getInstance().getVolumes();
			if (volumes != null) {
				for (com.obdevo.tv.view.model.DownloadItem volume : volumes) {
					if (dir.startsWith(volume.path)) {
						dir = volume.title + dir.substring(volume.path.length());
						break;
					}
				}
			}
			return dir;
		}
	}

	public String getEta() {
		return status.getETA();
	}

	public String getName() {
		return status.getName();
	}

	public String getSpeedText() {
		long speed = 0;
		try {
			speed = Long.parseLong(status.downloadSpeed);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return Formatter.formatFileSize(GlobalApplication.appContext, speed) + "/s";
	}

	public String getGid() {
		return status.gid;
	}

	/**
	 * A torrent with its own top folder is deleted recursively, and the method returns early,
	 * skipping the .aria2 control file. Otherwise each listed file is deleted, followed by
	 * "<dir>/<name>.aria2". The lock only serialises calls on this one instance.
	 */
	public void deleteFiles() {
		synchronized (lock) {
			try {
				if (status.filesList != null) {
					if (status.isTorrent()) {
						String dir = getDir();
						if (!status.dir.equals(dir)) {
							FileUtils.deleteRecursive(new File(dir));
							return;
						}
					}
					for (Files file : status.filesList) {
						FileUtils.deleteFile(new File(file.path));
					}
				}
				String sessionFilePath = status.dir + "/" + getName() + ".aria2";
				FileUtils.deleteFile(new File(sessionFilePath));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Removes only aria2's control file, leaving the downloaded data in place.
	 */
	public void deleteSessionFile() {
		try {
			String sessionFilePath = status.dir + "/" + getName() + ".aria2";
			FileUtils.deleteFile(new File(sessionFilePath));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

}
