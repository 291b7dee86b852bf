/*
 * Nested enums label the result of an unzip and, when it fails, the reason.
 */
package com.obdevo.tv.umeng;

/**
 * 解压统计事件的标签
 */
public class ZipDef {
	public enum ZipStatus {
		SUCCESS, ERROR
	}

	public enum ZipErrorMsg {
		NO_DISK, FILE_NOT_FOUND, NO_ZIP_FILE, UNKNOW_ERROR
	}
}
