/*
 * Chooses the database directory for a root. For secondary storage it is StorageUtils' database
 * dir; otherwise it is root + "/.xbfile". It is recomputed on every call.
 */
package com.obdevo.tv.db;

import android.content.Context;

import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

class DbPathContext extends BaseDbContext {
	
	final String dirPath;
	
	DbPathContext(Context base, String path) {
		super(base);
		dirPath = path;
	}
	
	@Override
	public String getDirPath() {
		if (StorageUtils.isSecondaryStorage(dirPath)) {
			return StorageUtils.getDatabaseDir(dirPath);
		}
		return PathUtils.joinPath(dirPath, "/.xbfile");
	}
}
