/*
 * Maps one app-market entry onto the APP_INFO table through ORMLite annotations and exposes it
 * through read-only getters. There are no setters, so the field values come only from whatever
 * fills the bean.
 */
package com.obdevo.tv.bean.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用市场的一个应用 (服务器的 JSON 字段名)
 */
@DatabaseTable(tableName = "APP_INFO")
public class AppInfoBean {
	/**
	 * The package name is the primary key, so the table holds at most one row per package.
	 */
	@DatabaseField(columnName = "PACKAGE_NAME", id = true)
	private String packageName;

	@DatabaseField(columnName = "APP_NAME")
	private String appName;

	@DatabaseField(columnName = "ICON")
	private String icon;

	@DatabaseField(columnName = "IS_TOP")
	private boolean isTop;

	@DatabaseField(columnName = "DOWNLOAD_URL")
	private String downloadUrl;

	@DatabaseField(columnName = "POSTER_WIDE")
	private String posterWide;

	@DatabaseField(columnName = "POSTER")
	private String poster;

	public String getAppName() {
		return appName;
	}

	public String getIcon() {
		return icon;
	}

	public boolean getIsTop() {
		return isTop;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPosterWide() {
		return posterWide;
	}

	public String getPoster() {
		return poster;
	}

	public String getPackageName() {
		return packageName;
	}
}
