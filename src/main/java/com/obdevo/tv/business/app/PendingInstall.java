package com.obdevo.tv.business.app;

/**
 * Archive path kept for a package until removeInstalledApk consumes it.
 */
class PendingInstall {
    public String packageName;
    public String apkPath;
    final PackageBusiness owner;

    PendingInstall(PackageBusiness packageBusiness) {
        this.owner = packageBusiness;
    }
}
