/*
 * Receives one file type and its count on each call.
 */
package com.obdevo.tv.business.helper;

import com.obdevo.tv.business.scan.mime.FileType;

/**
 * 收到一种文件类型的统计数
 */
public interface ScanResultListener {
	void onScanResult(FileType type, int count);
}
