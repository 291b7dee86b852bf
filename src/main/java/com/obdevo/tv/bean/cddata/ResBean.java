/*
 * Plain holder for one resource entry, with public mutable fields and no logic.
 */
package com.obdevo.tv.bean.cddata;

/**
 * 服务器资源列表中的一项
 */
public class ResBean {
	public String resName; // 资源名称
	public String resUrl; // 资源请求地址
	public long resTime; // 更新周期(秒)
}
