/*
 * Subclassing TypeToken lets Gson read the generic List<AppCatalogBean> type at runtime from the
 * superclass.
 */
package com.obdevo.tv.business.appcatalog;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.app.AppCatalogBean;

import java.util.List;

class CatalogListTypeToken extends TypeToken<List<AppCatalogBean>>{
	
}
