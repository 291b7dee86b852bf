/*
 * Task that calls removeRoot on the owner for every storage root. An exception is logged and stops
 * the loop, so the roots after it are left alone.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.StorageUtils;

class RemoveAllJob implements Task {
	final ScanEngine owner;

	RemoveAllJob(ScanEngine owner) {
		this.owner = owner;
	}

	@Override
	public Object run() {
		try {
			final String[] roots = StorageUtils.getStorageRoots();
			for (int i = 0; i < roots.length; i++) {
				owner.removeRoot(roots[i]);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
}
