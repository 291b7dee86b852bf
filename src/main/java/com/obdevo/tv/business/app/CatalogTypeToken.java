/*
 * Gson type token for List<AppCatalogBean>; subclassing keeps the generic element type that
 * erasure would otherwise drop.
 */
package com.obdevo.tv.business.app;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.app.AppCatalogBean;

import java.util.List;

class CatalogTypeToken extends TypeToken<List<AppCatalogBean>> {
    final AppCatalogManager repository;

    CatalogTypeToken(AppCatalogManager manager) {
        this.repository = manager;
    }
}
