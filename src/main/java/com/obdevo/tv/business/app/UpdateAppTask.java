/*
 * Applies a package-install event on the task queue by rebuilding that package's entry through
 * PackageBusiness.updateApp, which also clears its pending archive; it always returns null.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.event.PackageEvent;

class UpdateAppTask implements Task {
    final PackageEvent event;
    final PackageBusiness manager;

    UpdateAppTask(PackageBusiness manager, PackageEvent event) {
        this.manager = manager;
        this.event = event;
    }

    public Object run() {
        manager.updateApp(event.packageName);
        return null;
    }
}
