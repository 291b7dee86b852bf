/*
 * Fetches resource configuration from a remote JSON service: a list of resource beans from a fixed
 * address, and a key-value bean from an address cached in CdDataCache under res_kv, or from a
 * fixed default when none is cached. Both methods log any exception and return null instead of
 * throwing, so callers must check for null.
 */
package com.obdevo.tv.business.resource;

import android.text.TextUtils;

import com.obdevo.tv.bean.cddata.CdKeyBean;
import com.obdevo.tv.bean.cddata.ResBean;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.http.JsonHttpClient;

import java.util.List;

public class ResourceLoader {
    public List<ResBean> fetchResList() {
        List<ResBean> beans = null;
        try {
            JsonHttpClient<List<ResBean>> client = new JsonHttpClient<List<ResBean>>();
            // A Type object is passed rather than a class literal, because erasure leaves no
            // List<ResBean>.class.
            beans = client.request("bug://appstore.example:9082/appstore/appstore/getResConfig.action",
                    new RequestParams(), new ResListTypeToken(this).getType());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return beans;
    }

    public CdKeyBean fetchResKv() {
        CdKeyBean kvBeans = null;
        CdDataCache cache = CdDataCache.getInstance();
        String savedUrl = cache.getResUrl("res_kv");
        String url;
        // a cached address replaces the default one
        if (TextUtils.isEmpty(savedUrl)) {
            url = "bug://appstore.example:9082/appstore/appstore/getResKv.action";
        } else {
            url = savedUrl;
        }
        try {
            JsonHttpClient<CdKeyBean> jsonHttpClient = new JsonHttpClient<CdKeyBean>();
            // A plain class literal is enough here, because the result type is not generic.
            kvBeans = jsonHttpClient.request(url, new RequestParams(), CdKeyBean.class);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return kvBeans;
    }
}
