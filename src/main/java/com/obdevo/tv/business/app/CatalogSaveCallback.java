/*
 * Result callback for a catalog load. A non-null list is stored in the manager, and then the
 * flattened apps of the stored catalogs are posted as an AppListMessage. A null result changes
 * nothing and posts no event.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.bean.app.AppCatalogBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.event.AppListMessage;
import com.obdevo.tv.business.event.EventBus;

import java.util.ArrayList;

class CatalogSaveCallback implements ResultCallback<ArrayList<AppCatalogBean>> {
    final AppCatalogManager repository;

    CatalogSaveCallback(AppCatalogManager manager) {
        this.repository = manager;
    }

    @Override
    public void onResult(ArrayList<AppCatalogBean> catalogs) {
        if (catalogs != null) {
            this.repository.setCatalogs(catalogs);
            EventBus.post(new AppListMessage(this.repository.flattenApps(this.repository.getCatalogs())));
        }
    }
}
