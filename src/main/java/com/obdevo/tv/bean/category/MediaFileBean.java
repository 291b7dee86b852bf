/*
 * Base entity for the three media category tables. Each subclass only names its table and
 * implements clone() by passing a new instance of its own type to copyTo, so a clone keeps both
 * its runtime class and its row id. The getters and setters implement MediaFileInfo over the
 * shared columns.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.field.DatabaseField;
import com.obdevo.tv.business.browse.MediaFileInfo;

/**
 * The columns shared by the video, audio and image tables. file_path is unique; bucket_name is the
 * parent folder's name, which groups the rows into buckets.
 */
public abstract class MediaFileBean implements MediaFileInfo {

	/**
	 * The database assigns this on insert. copyTo carries it over, so a clone still refers to the
	 * same row.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * NOT NULL column, so a bean whose name is null is refused on insert.
	 */
	@DatabaseField(canBeNull = false, columnName = "file_name")
	private String fileName;

	@DatabaseField(canBeNull = false, columnName = "file_size")
	private long fileSize;

	@DatabaseField(canBeNull = false, columnName = "date_modify")
	private long dateModify;

	/**
	 * Indexed and unique, so the database rejects a second row with the same path, and lookups by
	 * path can use the index.
	 */
	@DatabaseField(canBeNull = false, columnName = "file_path", index = true, unique = true)
	private String filePath;

	/**
	 * Indexed because rows are grouped and queried by bucket; unlike the name and path columns, it
	 * may be null.
	 */
	@DatabaseField(columnName = "bucket_name", index = true)
	private String bucketName;

	@DatabaseField(columnName = "thumbnail")
	private String thumbFile;

	/**
	 * Copies every column, the id included, into a new bean of the same table.
	 */
	protected MediaFileBean copyTo(MediaFileBean bean) {
		bean.id = id;
		bean.fileName = fileName;
		bean.fileSize = fileSize;
		bean.dateModify = dateModify;
		bean.filePath = filePath;
		bean.bucketName = bucketName;
		bean.thumbFile = thumbFile;
		return bean;
	}

	@Override
	public abstract Object clone();

	@Override
	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	@Override
	public long getDateModify() {
		return dateModify;
	}

	@Override
	public void setDateModify(long dateModify) {
		this.dateModify = dateModify;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String getThumbPath() {
		return thumbFile;
	}

	@Override
	public void setThumbPath(String thumbFile) {
		this.thumbFile = thumbFile;
	}
}
