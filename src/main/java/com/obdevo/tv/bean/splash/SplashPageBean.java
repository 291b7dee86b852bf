/*
 * ORMLite entity for the SplashPage table, describing one startup-image promotion. It holds the
 * linked app and its package, a channel, a validity window, the allowed and already used show
 * counts, the image address and an expiry flag. It is also Serializable, and it carries a local
 * file path that lives only in the object, not in the table.
 */
package com.obdevo.tv.bean.splash;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 开机大图
 * 
 */
@DatabaseTable(tableName = "SplashPage")
public class SplashPageBean implements Serializable {
	/**
	 * The database assigns this on insert; setId is only needed to target an existing row for
	 * update or delete.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	@DatabaseField(canBeNull = false, columnName = "appUrl")
	private String appUrl;
	@DatabaseField(canBeNull = false, columnName = "channeId")
	private String channeId;
	/**
	 * 有效开始时间
	 */
	@DatabaseField(canBeNull = false, columnName = "startValidDate")
	private Date startValidDate;
	/**
	 * 有效结束时间
	 */
	@DatabaseField(canBeNull = false, columnName = "endValidDate")
	private Date endValidDate;
	/**
	 * 显示次数
	 */
	@DatabaseField(canBeNull = false, columnName = "showCount")
	private int showCount;
	/**
	 * 显示名称
	 */
	@DatabaseField(canBeNull = false, columnName = "showName")
	private String showName;
	/**
	 * 应用包名
	 */
	@DatabaseField(canBeNull = false, columnName = "appPackName")
	private String appPackName;
	/**
	 * 更新日期
	 */
	@DatabaseField(canBeNull = false, columnName = "downLastDate")
	private Date updateDate;
	/**
	 * 创建时间
	 */
	@DatabaseField(canBeNull = false, columnName = "createTime")
	private Date createTime;
	/**
	 * 已显示次数
	 */
	@DatabaseField(canBeNull = false, columnName = "showsends")
	private int showsends;
	/**
	 * 图片地址
	 */
	@DatabaseField(canBeNull = false, columnName = "appAdvImg")
	private String appAdvImg;

	/**
	 * 是否过期
	 */
	@DatabaseField(canBeNull = false, columnName = "isExpired")
	private boolean isExpired;

	/**
	 * This is not a database column, so it is lost when the row is reloaded; because it is neither
	 * static nor transient, Java serialization still keeps it.
	 */
	private  String localPath;
	
	public String getAppAdvImg() {
		return appAdvImg;
	}

	public String getAppPackName() {
		return appPackName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getChanneId() {
		return channeId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getEndValidDate() {
		return endValidDate;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns an empty string instead of null, so callers can test the path with isEmpty and need
	 * no null check.
	 */
	public String getLocalPath() {
		return localPath == null ? "" : localPath;
	}

	public int getShowCount() {
		return showCount;
	}

	public String getShowName() {
		return showName;
	}

	public int getShowsends() {
		return showsends;
	}

	public Date getStartValidDate() {
		return startValidDate;
	}

	/**
	 * Backed by the column named downLastDate, not updateDate, which matters in raw queries and
	 * where clauses.
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setAppAdvImg(String appAdvImg) {
		this.appAdvImg = appAdvImg;
	}

	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setChanneId(String channeId) {
		this.channeId = channeId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndValidDate(Date endValidDate) {
		this.endValidDate = endValidDate;
	}

	/**
	 * Every annotated column except id is non-null, so this and the other fields must be filled
	 * before saving, or the insert fails.
	 */
	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setShowsends(int showsends) {
		this.showsends = showsends;
	}

	public void setStartValidDate(Date startValidDate) {
		this.startValidDate = startValidDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

}
