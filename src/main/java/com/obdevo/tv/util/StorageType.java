/*
 * StorageVolume picks EXTERNAL for removable volumes and INTERNAL for the rest.
 */
package com.obdevo.tv.util;

/**
 * 存储卷的种类: 本地存储或可移除的外部存储 (SD 卡, U 盘)
 */
public enum StorageType {
	INTERNAL, EXTERNAL
}
