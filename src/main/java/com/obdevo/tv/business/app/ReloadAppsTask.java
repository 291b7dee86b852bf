/*
 * Forces the first package load on the task queue; once the list is loaded it does nothing, and it
 * always returns null.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;

class ReloadAppsTask implements Task {
    final PackageBusiness manager;

    ReloadAppsTask(PackageBusiness manager) {
        this.manager = manager;
    }

    public Object run() {
        manager.ensureLoaded();
        return null;
    }
}
