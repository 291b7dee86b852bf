/*
 * Task run on ScanEngine's queue. With a path, its result is scanPaths' Boolean over the given
 * roots; without one, each non-null root is fully refreshed with pruning and the result is null.
 */
package com.obdevo.tv.business.scan.mime;

import android.text.TextUtils;

import com.obdevo.tv.business.Task;

/**
 * Scans whole volumes, or only one path on them when a path is given.
 */
class VolumeScanJob implements Task {
	final ScanEngine owner;
	final String[] roots;
	final String path;

	VolumeScanJob(ScanEngine owner, String[] roots, String path) {
		this.owner = owner;
		this.roots = roots;
		this.path = path;
	}

	@Override
	public Object run() {
		if (!TextUtils.isEmpty(path)) {
			return owner.scanPaths(roots, path, FileType.ALL);
		}
		for (String root : roots) {
			if (root != null) {
				// prune is true, so rows for files deleted since the last scan are removed before
				// new files are added.
				ScanEngine.refreshDir(owner, root, true, FileType.ALL);
			}
		}
		return null;
	}
}
