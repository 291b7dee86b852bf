/*
 * Downloads the app catalog list. fetch finds the endpoint in CdDataCache's resource list under
 * the name res_apk_v2, or uses a built-in address when that entry is absent. JsonHttpClient then
 * parses the reply as a List<AppCatalogBean> through CatalogListTypeToken.
 */
package com.obdevo.tv.business.appcatalog;

import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.bean.app.AppCatalogBean;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.util.http.JsonHttpClient;
import com.obdevo.tv.business.resource.RequestParams;

import java.util.List;

import org.apache.http.HttpException;

public class AppCatalogFetcher {
	
	private final static String TAG = AppCatalogFetcher.class.getSimpleName();

	public List<AppCatalogBean> fetch(RequestParams params){
		if(params == null){
			return null;
		}
		try{
			JsonHttpClient<List<AppCatalogBean>> client = new JsonHttpClient<List<AppCatalogBean>>();
			String url = CdDataCache.getInstance().getResUrl("res_apk_v2");
			if(TextUtils.isEmpty(url)){
				url = "bug://appstore.tvfiles.example:9082/appstore/appCata/getAppList.action";
			}
			// Only HttpException is caught and turned into a null result, so other runtime
			// exceptions from the client reach the caller.
			return client.request(url, 
					params, new CatalogListTypeToken().getType());
		}catch(HttpException e){
			Log.e(TAG, "获取分类应用异常!", e);
		}
		return null;
	}
}
