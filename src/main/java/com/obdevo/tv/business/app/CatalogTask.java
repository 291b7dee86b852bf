/*
 * Finds the first catalog whose type name equals the requested name and converts it to an
 * AppCatalogItem; a blank name, no catalogs or no match all give null.
 */
package com.obdevo.tv.business.app;

import android.text.TextUtils;

import com.obdevo.tv.bean.app.AppCatalogBean;
import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.business.Task;

import java.util.Iterator;
import java.util.List;

class CatalogTask implements Task {
    final String catalogName;
    final AppCatalogManager repository;

    CatalogTask(AppCatalogManager manager, String catalogName) {
        this.repository = manager;
        this.catalogName = catalogName;
    }

    public Object run() {
        if (TextUtils.isEmpty(this.catalogName)) {
            return null;
        }
        List catalogs = this.repository.getCatalogs();
        if ((catalogs == null) || (catalogs.size() <= 0)) {
            return null;
        }
        Iterator iterator = catalogs.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return null;
            }
            AppCatalogBean appCatalogBean = (AppCatalogBean) iterator.next();
            if (!this.catalogName.equals(appCatalogBean.getCataTypeName())) {
                continue;
            }
            AppCatalogItem catalogItem = this.repository.toCatalogItem(appCatalogBean);
            // An item with zero entries also yields null, so callers see null for both a missing
            // and an empty catalog. Only the first matching catalog is tried; later catalogs with
            // the same name are never reached.
            if ((catalogItem == null) || (catalogItem.size() != 0)) {
                return catalogItem;
            }
            return null;
        }
    }
}
