/*
 * Seven category tags for cleanable items; the enum carries no data or behaviour.
 */
package com.obdevo.tv.business.clean;

/**
 * 清理类别
 */
public enum CleanType {
	AppCache, ApkFile, Memory, AppRubbish, AdLog, AppRemain, BigOutdated
}
