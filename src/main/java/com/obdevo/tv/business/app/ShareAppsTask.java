/*
 * Builds this app's own share entries for the intent's MIME type, queries the activities that
 * handle the intent, and merges both lists with the own entries first.
 */
package com.obdevo.tv.business.app;

import android.content.Intent;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.PackageUtils;

import java.util.List;

class ShareAppsTask implements Task {
    final Intent intent;
    final PackageBusiness manager;

    ShareAppsTask(PackageBusiness manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    public Object run() {
        List shareApps = manager.buildShareApps(intent);
        List queryApps = PackageUtils.queryActivities(intent);

        return manager.mergeApps(shareApps, queryApps);
    }
}
