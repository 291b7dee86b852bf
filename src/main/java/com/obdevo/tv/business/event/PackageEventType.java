/*
 * The kind of change carried by PackageEvent: the package was added or removed.
 */
package com.obdevo.tv.business.event;

/**
 * 程序安装或卸载
 */
public enum PackageEventType {
	Install, UnInstall
}
