package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.PackageUtils;

class VersionCodeTask implements Task {
    final String packageName;
    final PackageBusiness manager;

    VersionCodeTask(PackageBusiness manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    /**
     * The archive is recorded as pending before installing, so a later installPendingApk can find
     * and delete it.
     */
    public Object run() {
        manager.addPendingInstall(packageName);
        return PackageUtils.installPackage(packageName);
    }
}
