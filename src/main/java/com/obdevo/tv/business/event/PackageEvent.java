/*
 * Carries the affected package name and the kind of change. A subscriber may consume it once
 * handled.
 */
package com.obdevo.tv.business.event;

/**
 * 程序安装/卸载事件, 由 PackageReceiver 发出
 */
public class PackageEvent extends BaseMessage {
	public String packageName;
	public PackageEventType type;

	public PackageEvent(String packageName, PackageEventType type) {
		this.packageName = packageName;
		this.type = type;
	}
}
