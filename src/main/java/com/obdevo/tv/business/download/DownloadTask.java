/*
 * Carries one HTTP download described by a saved DownloadBean and receives the downloader's
 * progress, completion and failure callbacks. Data is written to the target path plus "_tmp" until
 * the task succeeds; the temporary file is then checked against the content length and renamed.
 * After the rename, the bean is saved as Success, a background scan is requested and a success
 * DownloadEvent is posted. Failures delete the database row and the temporary file, then post a
 * failure event. A null request field marks a download that was stopped on purpose.
 */
package com.obdevo.tv.business.download;

import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.business.event.DownloadEvent;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.util.http.HttpDownloader;
import com.obdevo.tv.util.http.task.DownloadHandle;
import com.obdevo.tv.util.http.task.DownloadResult;
import com.obdevo.tv.util.http.task.callback.DownloadCallback;

import java.io.File;
import java.sql.SQLException;

import org.apache.http.HttpException;

public class DownloadTask extends DownloadCallback<File> implements
		DownloadItem {
	private DownloadBean bean;
	private int progress = 0;
	private DownloadHandle<File> request;
	/**
	 * Shared by every task, so a user agent set here applies to all later downloads.
	 */
	private static HttpDownloader httpClient = new HttpDownloader();

	/**
	 * Progress is restored from the size of any partial file on disk. A null bean is allowed here,
	 * but only getFilePath and getUrl check for it.
	 */
	public DownloadTask(DownloadBean bean) {
		if (bean != null) {
			this.bean = bean;
			File downloadingFile = new File(getWritePath());

			long currentLen = 0;
			if (downloadingFile.exists()) {
				currentLen = downloadingFile.length();
			}
			updateProgress(bean.getTotalSize(), currentLen);
		}
	}

	/**
	 * Percent progress with fractions cut off. For example, total 2,000,000 and current 500,000
	 * give 20,000 bytes per percent and a progress of 25. A total of 0 leaves progress unchanged.
	 */
	private void updateProgress(long total, long current) {
		if (total != 0) {
			double oneProgress = (total / 100.0);
			progress = (int) (current / oneProgress);
		}
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public void onProgress(long total, long current, boolean paused) {
		// The space check runs only when the reported total differs from the saved one, normally
		// on the first callback. For example, a 50 MB total with 50.5 MB free leaves 0.5 MB, which
		// is under 1 MB, so the task stops. The new total is stored before that check.
		if (bean.getTotalSize() != total) {
			bean.setTotalSize(total);
			
			final File writeFile = new File(getWritePath());
			if((writeFile.getFreeSpace() - total) < 1024 * 1024){
				logError("SPACE_FAIL");
				TaskPoster.showToast(R.string.msg_down_space_drained);
				stop();
				return;
			}
		}
		updateProgress(total, current);
	}

	private void logResult(String operation) {
		AnalyticsHelper.onEvent("down", "result", operation.toUpperCase());
	}

	private void logError(String operation) {
		AnalyticsHelper.onEvent("down", "error", operation.toUpperCase());
	}

	private boolean isSizeValid(DownloadResult<File> info) {
		// A content length of zero or less means the size is unknown and is accepted. Otherwise
		// the temporary file must match it byte for byte.
		return info.contentLength <= 0
				|| info.contentLength == new File(getWritePath()).length();
	}

	@Override
	public void onComplete(DownloadResult<File> info) {
		if (!isSizeValid(info)) {
			markFailed();
			logError("SIZE_FAIL");
		} else {
			// The state must still be non-Success during the rename, because getWritePath then
			// points at the temporary file. Setting Success first would make it return the target
			// path.
			if (moveTmpToTarget()) {
				bean.setState(DownloadState.Success.ordinal());
				request = null;
				saveToDb();
				logResult("SUCCESS");
				EventBus.post(new DownloadEvent(bean.getUrl(), this, true));
			} else {
				markFailed();
				logError("RENAME_FAIL");
			}
		}
	}

	/**
	 * Runs only on success. Failure and delete paths remove the row instead.
	 */
	private void saveToDb() {
		try {
			Dao dao = CommonDbHelper.getInstance().getDao(DownloadBean.class);
			dao.createOrUpdate(bean);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Any existing target is deleted before the rename. Returns false when the temporary file is
	 * missing, when the rename fails or when an exception is logged. Action 4 with scan_path asks
	 * BackgroundService about the new file.
	 */
	private boolean moveTmpToTarget() {
		try {
			File tmpFile = new File(getWritePath());
			if (tmpFile.exists()) {
				File targetFile = new File(bean.getFilePath());
				if (targetFile.exists()) {
					targetFile.delete();
				}
				if (tmpFile.renameTo(targetFile)) {
					PathUtils.grantPermissionsUpTree(targetFile
							.getPath());

					Intent intent = new Intent(GlobalApplication.appContext,
							BackgroundService.class);
					intent.putExtra("action", 4);
					intent.putExtra("scan_path", targetFile.getPath());
					GlobalApplication.appContext.startService(intent);
					
					return true;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * With the state set to Fail, getWritePath gives the temporary path, so deleteTask removes the
	 * partial file along with the database row.
	 */
	private void markFailed() {
		request = null;
		bean.setState(DownloadState.Fail.ordinal());

		logResult("FAIL");
		try {
			deleteTask(true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		EventBus.post(new DownloadEvent(bean.getUrl(), this, false));
	}

	@Override
	public void onFailure(HttpException error, String errMsg) {
		if (request == null) {
			logError("CANCEL_FAIL");
		} else {
			markFailed();
			TaskPoster.showToast(R.string.msg_down_fail);
			logError("OTHERS");
			AnalyticsHelper.reportError(errMsg);
		}
	}

	/**
	 * Deletes the file at getWritePath: the final file for a successful task, otherwise the
	 * temporary one. A database failure throws before any file is touched; file errors are only
	 * logged.
	 */
	public synchronized void deleteTask(boolean deleteFile)
			throws SQLException {
		Dao dao = CommonDbHelper.getInstance().getDao(DownloadBean.class);
		dao.delete(bean);
		if (deleteFile) {
			try {
				File fileToDelete = new File(getWritePath());
				if (fileToDelete.exists()) {
					org.apache.commons.io.FileUtils.forceDelete(fileToDelete);

					Intent intent = new Intent(GlobalApplication.appContext,
							BackgroundService.class);
					intent.putExtra("action", 11);
					intent.putExtra("scan_path", fileToDelete.getPath());
					GlobalApplication.appContext.startService(intent);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	public String getFilePath() {
		return bean == null ? "" : bean.getFilePath();
	}

	@Override
	public String getUrl() {
		return bean == null ? "" : bean.getUrl();
	}

	@Override
	public DownloadState getState() {
		// A negative stored value maps to Unknown; any other value is used as an ordinal of
		// DownloadState.
		return bean.getState() < 0 ? DownloadState.Unknown : DownloadState
				.values()[bean.getState()];
	}

	@Override
	public void cancel() {
		logResult("CANCEL");
	}

	@Override
	public void markRunning() {
		bean.setState(DownloadState.Running.ordinal());
	}

	/**
	 * Only a Success task writes to, and reads from, its final path; every other state uses the
	 * "_tmp" sibling.
	 */
	private String getWritePath() {
		return bean.getState() == DownloadState.Success.ordinal() ? bean
				.getFilePath() : bean.getFilePath() + "_tmp";
	}

	/**
	 * The state becomes Pending before the download begins. If the parent folder cannot be
	 * created, the task fails right away and no request is sent.
	 */
	public synchronized void start() {
		bean.setState(DownloadState.Pending.ordinal());

		request = null;

		File writeFile = new File(getWritePath());
		File parent = writeFile.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			markFailed();
			TaskPoster.showToast(R.string.msg_down_path_fail);
			logError("PATH_INVALID");
			AnalyticsHelper.reportError("down path error : " + parent.getPath());
		} else {
			if (AppConfig.useDesktopUserAgent) {
				String ua = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50";
				httpClient.setUserAgent(ua);
			}
			request = httpClient.download(bean.getUrl(), getWritePath(),
					this);
			// Sets the progress callback rate on the request's callback to 200.
			request.getRequestCallback().setRate(200);
		}
	}

	/**
	 * Clearing request means any failure callback after this returns is logged as a cancel rather
	 * than marked as a failure.
	 */
	public synchronized void stop() {
		bean.setState(DownloadState.Unknown.ordinal());
		progress = 0;

		if (request != null) {
			request.abort();
			request = null;
		}
	}
}
