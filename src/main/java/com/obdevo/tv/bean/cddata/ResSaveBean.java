/*
 * Adds the time of the last request to a resource entry.
 */
package com.obdevo.tv.bean.cddata;

/**
 * 本地保存的资源项, 带上次请求时间
 */
public class ResSaveBean extends ResBean {
	/**
	 * resTime is in seconds, so a due check compares this value with resTime × 1000.
	 */
	public long lastRequestTime; // 毫秒
}
