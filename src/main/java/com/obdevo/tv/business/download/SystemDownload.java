/*
 * Snapshot of one system DownloadManager entry. query() filters by id, reads the status column of
 * the first row, and closes the cursor on every path through the method.
 */
package com.obdevo.tv.business.download;

import android.content.Context;
import android.database.Cursor;

/**
 * 系统 DownloadManager 里的一个下载: id 和状态 (STATUS_*); 下载完成时它也是总线上的事件
 */
public class SystemDownload {
	public final long id;
	public final int status;

	SystemDownload(long id, int status) {
		this.id = id;
		this.status = status;
	}

	/**
	 * 系统中没有这个下载时返回 null
	 */
	public static SystemDownload query(Context context, long id) {
		android.app.DownloadManager manager = (android.app.DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new android.app.DownloadManager.Query().setFilterById(id));
		try {
			// An empty or null cursor, meaning no entry with this id, falls through to return
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				return new SystemDownload(id,
						cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
