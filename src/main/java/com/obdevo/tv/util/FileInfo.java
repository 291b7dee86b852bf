/*
 * Describes one storage volume by its root directory and two flags set at creation; writability
 * and presence are checked on the file each time they are asked.
 */
package com.obdevo.tv.util;

import java.io.File;

/**
 * 一个存储卷
 */
public class FileInfo {
	// 卷的根目录
	public File file;
	/**
	 * Whether the volume was reported as removable; StorageVolume maps true to EXTERNAL and false
	 * to INTERNAL.
	 */
	final boolean removable;
	// 次存储: 自 Android 4.4 起应用只能写它在卷上的私有目录
	final boolean secondary;

	FileInfo(File file, boolean removable, boolean secondary) {
		this.file = file;
		this.removable = removable;
		this.secondary = secondary;
	}

	public boolean isRemovable() {
		return removable;
	}

	public boolean isPrivate() {
		return secondary;
	}

	public boolean isReadOnly() {
		return !file.canWrite();
	}

	// 已拔出或卸载
	public boolean isInvalid() {
		return !file.exists();
	}
}
