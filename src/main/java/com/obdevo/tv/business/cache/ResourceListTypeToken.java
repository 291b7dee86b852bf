/*
 * Subclassing TypeToken keeps the element type of List<ResSaveBean> at run time, so Gson can
 * rebuild the saved resource list.
 */
package com.obdevo.tv.business.cache;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.cddata.ResSaveBean;

import java.util.List;

class ResourceListTypeToken extends TypeToken<List<ResSaveBean>> {
    final CdDataCache owner;

    ResourceListTypeToken(CdDataCache owner) {
        this.owner = owner;
    }
}
