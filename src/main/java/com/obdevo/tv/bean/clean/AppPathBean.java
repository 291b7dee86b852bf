/*
 * Mutable record of one app's junk path: package, display name, path, alias, and the rule that
 * decides when the path is cleaned.
 */
package com.obdevo.tv.bean.clean;

import com.obdevo.tv.business.clean.CleanLogic;

/**
 * 应用垃圾路径配置项
 */
public class AppPathBean {
	private String packageName;
	private String appName;
	private String path;
	private String alias;
	/**
	 * Defaults to CleanIfUninstall, so an entry whose rule is never set carries that rule rather
	 * than null.
	 */
	private CleanLogic cleanLogic = CleanLogic.CleanIfUninstall;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public CleanLogic getCleanLogic() {
		return cleanLogic;
	}

	public void setCleanLogic(CleanLogic cleanLogic) {
		this.cleanLogic = cleanLogic;
	}
}
