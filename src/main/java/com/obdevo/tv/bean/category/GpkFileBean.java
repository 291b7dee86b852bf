/*
 * ORMLite row of the gpk_category table describing one indexed file through the MediaFileInfo
 * accessors plus app name, package name and version code. Rows are unique by file path, ids come
 * from the database, and clone builds a detached copy that keeps the same id.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obdevo.tv.business.browse.MediaFileInfo;

@DatabaseTable(tableName = "gpk_category")
public class GpkFileBean implements MediaFileInfo {

	/**
	 * Assigned by the database on insert; stays 0 on objects not yet saved.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * Required column: saving with a null name fails the not-null constraint.
	 */
	@DatabaseField(canBeNull = false, columnName = "file_name")
	private String fileName;

	@DatabaseField(canBeNull = false, columnName = "file_size")
	private long fileSize;

	@DatabaseField(canBeNull = false, columnName = "date_modify")
	private long dateModify;

	@DatabaseField(canBeNull = false, columnName = "date_add")
	private long dateAdd;

	/**
	 * Unique and indexed, so one row per path; inserting a second row with the same path violates
	 * the constraint.
	 */
	@DatabaseField(canBeNull = false, columnName = "file_path", index = true, unique = true)
	private String filePath;

	@DatabaseField(columnName = "versionCode")
	private int versionCode;

	/**
	 * Stored in the thumbnail column but read and written through getThumbPath and setThumbPath.
	 */
	@DatabaseField(columnName = "thumbnail")
    private String thumbFile;

	@DatabaseField(columnName = "appName")
	private String appName;
	@DatabaseField(columnName = "packageName")
	private String packageName;
	@DatabaseField(columnName = "i1")
	private int i1;

	@DatabaseField(columnName = "s1")
	private String s1;

	@DatabaseField(columnName = "s2")
	private String s2;


	/**
	 * Copies id, file data, thumbnail, version, app and package name through the setters; i1, s1
	 * and s2 stay at their defaults. Because the id is kept, saving the copy through an update
	 * targets the same row.
	 */
	@Override
	public Object clone() {
		GpkFileBean gpkFileBean = new GpkFileBean();

		gpkFileBean.setId(getId());
		gpkFileBean.setFileName(getFileName());
		gpkFileBean.setFileSize(getFileSize());
		gpkFileBean.setDateModify(getDateModify());
		gpkFileBean.setDateAdd(getDateAdd());
		gpkFileBean.setFilePath(getFilePath());
		gpkFileBean.setThumbPath(getThumbPath());
		gpkFileBean.setVersionCode(getVersionCode());
		gpkFileBean.setAppName(getAppName());
		gpkFileBean.setPackageName(getPackageName());

		return gpkFileBean;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * No bucket is stored for this type, so this is always null and setBucketName discards its
	 * argument.
	 */
	@Override
	public String getBucketName() {
		return null;
	}

	public long getDateAdd() {
		return dateAdd;
	}

	@Override
	public long getDateModify() {
		return dateModify;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getThumbPath() {
        return thumbFile;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setBucketName(String bucketName) {
	}

	public void setDateAdd(long dateAdd) {
		this.dateAdd = dateAdd;
	}

	@Override
	public void setDateModify(long dateModify) {
		this.dateModify = dateModify;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void setThumbPath(String thumbFile) {
        this.thumbFile = thumbFile;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
