/*
 * Task that first calls ScanEngine.refreshType for the given type on every storage root. Only
 * after all of those have finished does it call refreshDir with false on each root.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.StorageUtils;

class RefreshTypeJob implements Task {
	final ScanEngine owner;
	final FileType type;

	RefreshTypeJob(ScanEngine owner, FileType type) {
		this.owner = owner;
		this.type = type;
	}

	@Override
	public Object run() {
		final String[] roots = StorageUtils.getStorageRoots();

		for (int i = 0; i < roots.length; i++) {
			ScanEngine.refreshType(owner, roots[i], type);
		}

		for (int i = 0; i < roots.length; i++) {
			ScanEngine.refreshDir(owner, roots[i], false, type);
		}

		return null;
	}
}
