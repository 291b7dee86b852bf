package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.PackageUtils;

class VersionCodeTask implements Task {
    final String apkPath;
    final PackageBusiness manager;

    VersionCodeTask(PackageBusiness manager, String apkPath) {
        this.manager = manager;
        this.apkPath = apkPath;
    }

    /**
     * The archive is recorded as pending before installing, so a later removeInstalledApk can find
     * and delete it.
     */
    public Object run() {
        manager.addPendingInstall(apkPath);
        return PackageUtils.installPackage(apkPath);
    }
}
