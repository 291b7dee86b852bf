/*
 * Lists, in catalog order, the type names of catalogs that are shown and hold at least one app;
 * duplicate names are kept.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.bean.app.AppCatalogBean;
import com.obdevo.tv.business.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CatalogNamesTask implements Task {
    final AppCatalogManager repository;

    CatalogNamesTask(AppCatalogManager manager) {
        this.repository = manager;
    }

    public Object run() {
        List catalogs = this.repository.getCatalogs();
        if (catalogs == null) {
            return null;
        }
        // Null means the manager has no catalogs, while an empty list means none qualified; for
        // example, three catalogs that are all hidden give [].
        ArrayList names = new ArrayList(catalogs.size());
        Iterator iterator = catalogs.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return names;
            }
            AppCatalogBean catalogBean = (AppCatalogBean) iterator.next();
            if ((catalogBean.getIsShow()) && (catalogBean.getApps() != null) && (catalogBean.getApps().size() > 0)) {
                names.add(catalogBean.getCataTypeName());
            }
        }
    }
}
