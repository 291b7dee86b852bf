/*
 * Queue-level listener: one call for each task update and one when a queue finishes.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.CleanTask;

public interface TaskListener {
	void onTaskUpdated(CleanTask task);

	void onQueueFinished(TaskQueue queue);
}
