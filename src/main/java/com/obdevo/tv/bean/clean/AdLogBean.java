/*
 * Mutable name/path pair for one ad log entry, with plain accessors and no validation.
 */
package com.obdevo.tv.bean.clean;

/**
 * 广告日志配置项：名称和路径
 */
public class AdLogBean {
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
