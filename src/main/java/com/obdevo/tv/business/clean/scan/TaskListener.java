/*
 * One callback for each task state change, which the queue adapters forward.
 */
package com.obdevo.tv.business.clean.scan;

public interface TaskListener {
	void onStateChanged(CleanTask task);
}
