/*
 * Task that gets the parent paths of one path from StorageUtils and returns ScanEngine's scanPaths
 * result for them, using FileType.ALL.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.StorageUtils;

class ScanPathJob implements Task {
	final ScanManager owner;
	final String path;

	ScanPathJob(ScanManager owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public Object run() {
		final String[] parents = StorageUtils.getParentPaths(path);
		return ScanEngine.getInstance().scanPaths(parents, path, FileType.ALL);
	}
}
