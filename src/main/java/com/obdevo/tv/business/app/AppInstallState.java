/*
 * File list entry for an installable package. It compares the file's version code with that of the
 * installed app of the same package and records whether the file is newer, the same or older.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.GpkFileBean;
import com.obdevo.tv.business.browse.FileItem;

public class AppInstallState extends FileItem {
	public String packageName;
	public InstallState installState = InstallState.Normal;

	public void update(ApkFileBean item) {
		this.copyFromFileBean(item);
		packageName = item.getPackageName();
		AppInfo app = PackageBusiness.getInstance().getApp(
				item.getPackageName());
		// If the package is not installed the state stays as it was: Normal on a new object, or
		// whatever an earlier update set. For example, file version 12 over installed version 10
		// gives New.
		if (app != null) {
			if (item.getVersionCode() > app.versionCode) {
				installState = InstallState.New;
			} else if (item.getVersionCode() == app.versionCode) {
				installState = InstallState.Install;
			} else {
				installState = InstallState.Old;
			}
		}
	}

	public void update(GpkFileBean item) {
		this.copyFromFileBean(item);
		packageName = item.getPackageName();
		AppInfo app = PackageBusiness.getInstance().getApp(
				item.getPackageName());
		// Same comparison as the ApkFileBean overload, so any change must be made to both.
		if (app != null) {
			if (item.getVersionCode() > app.versionCode) {
				installState = InstallState.New;
			} else if (item.getVersionCode() == app.versionCode) {
				installState = InstallState.Install;
			} else {
				installState = InstallState.Old;
			}
		}
	}
}
