package com.obdevo.tv.util;

import java.io.File;

/**
 * 卷列表里的一项
 */
public class StorageVolume extends FileInfo {
	StorageVolume(File file, boolean removable, boolean secondary) {
		super(file, removable, secondary);
	}

	public boolean isWritable() {
		return !isReadOnly();
	}

	public StorageType getStorageType() {
		return removable ? StorageType.EXTERNAL : StorageType.INTERNAL;
	}
}
