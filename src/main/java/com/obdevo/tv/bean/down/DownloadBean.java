/*
 * ORMLite row for one built-in download. The URL is the primary key, so each URL has exactly one
 * row holding its target file, total size and state.
 */
package com.obdevo.tv.bean.down;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 内置下载的一条记录, 以 URL 为主键
 */
@DatabaseTable(tableName = "DOWNLOAD")
public class DownloadBean {
	@DatabaseField(id = true, columnName = "URL")
	private String url;

	@DatabaseField(columnName = "FILE_PATH")
	private String filePath;

	@DatabaseField(columnName = "TOTAL_SIZE")
	private long totalSize;

	/**
	 * Holds DownloadState.ordinal(), so saved rows depend on the enum's order. For example,
	 * Running is stored as 2 and Fail as 5.
	 */
	@DatabaseField(columnName = "STATE")
	private int state;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
