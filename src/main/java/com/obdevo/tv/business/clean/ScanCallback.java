/*
 * Passes task updates and queue completion to the CleanManager given at construction; start
 * supplies this callback when a scan begins.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.CleanTask;

class ScanCallback implements TaskListener {
    final CleanManager manager;

    ScanCallback(CleanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTaskUpdated(CleanTask task) {
        this.manager.onTaskUpdated(task);
    }

    @Override
    public void onQueueFinished(TaskQueue queue) {
        this.manager.onQueueFinished(queue);
    }
}
