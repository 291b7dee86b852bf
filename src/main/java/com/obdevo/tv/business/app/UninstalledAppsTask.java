/*
 * Collects catalog apps offered for download. It flattens all catalogs and keeps, in order, the
 * items whose type is not Installed, whose poster is non-empty and whose download URL is not an
 * ext URI.
 */
package com.obdevo.tv.business.app;

import android.text.TextUtils;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ExtUriParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UninstalledAppsTask implements Task {
    final AppCatalogManager repository;

    UninstalledAppsTask(AppCatalogManager manager) {
        this.repository = manager;
    }

    public Object run() {
        List apps = this.repository.flattenApps(this.repository.getCatalogs());
        ArrayList result = new ArrayList();
        Iterator iterator = apps.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return result;
            }
            AppItem appItem = (AppItem) iterator.next();
            // All three tests must pass, so an item with an empty poster is dropped even if it is
            // not installed.
            if ((appItem.type != AppItem.StatusType.Installed)
                    && (!TextUtils.isEmpty(appItem.poster))
                    && (!ExtUriParser.isExtUri(appItem.downloadUrl))) {
                result.add(appItem);
            }
        }
    }
}
