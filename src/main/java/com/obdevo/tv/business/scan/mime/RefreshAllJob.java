/*
 * Task that refreshes every storage root in turn through ScanEngine.refreshDir, passing true and
 * FileType.ALL, and returns null.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.StorageUtils;

class RefreshAllJob implements Task {
	final ScanEngine owner;

	RefreshAllJob(ScanEngine owner) {
		this.owner = owner;
	}

	@Override
	public Object run() {
		final String[] roots = StorageUtils.getStorageRoots();

		for (int i = 0; i < roots.length; i++) {
			ScanEngine.refreshDir(owner, roots[i], true, FileType.ALL);
		}

		return null;
	}
}
