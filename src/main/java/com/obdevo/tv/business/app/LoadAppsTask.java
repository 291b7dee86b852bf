/*
 * Runs PackageBusiness.getApps on the task queue and returns the sorted list of visible apps.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;

class LoadAppsTask implements Task {
    final PackageBusiness manager;

    LoadAppsTask(PackageBusiness manager) {
        this.manager = manager;
    }

    public Object run() {
        return manager.getApps();
    }
}
