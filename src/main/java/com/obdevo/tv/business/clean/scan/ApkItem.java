/*
 * Clean group for one package file. It carries the install state and package name used for sorting
 * and preselection, and a path that ApkCleanTask fills from the entry's thumbPath.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.app.InstallState;
import com.obdevo.tv.business.clean.CleanGroup;

public class ApkItem extends CleanGroup {
    final ApkCleanTask owner;
    public InstallState installType;
    public String packageName;
    private String packagePath;

    public ApkItem(final ApkCleanTask owner) {
        this.owner = owner;
    }

    /**
     * Only Old and Install states are preselected; New and Normal packages start disabled.
     */
    public boolean isSelectedByDefault(InstallState installState) {
        return ((installState == InstallState.Old) || (installState == InstallState.Install));
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getPackagePath() {
        return packagePath;
    }
}
