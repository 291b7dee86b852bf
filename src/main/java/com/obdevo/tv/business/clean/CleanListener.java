/*
 * Receives per-task updates and phase changes during a scan or clean run.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.CleanTask;

public interface CleanListener {
	void onTaskUpdated(CleanTask task);

	void onStateChanged(WorkState state);
}
