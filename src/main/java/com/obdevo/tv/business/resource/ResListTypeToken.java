/*
 * The subclass keeps the List of ResBean type readable by Gson at runtime, and it also holds its
 * ResourceLoader.
 */
package com.obdevo.tv.business.resource;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.cddata.ResBean;

import java.util.List;

class ResListTypeToken extends TypeToken<List<ResBean>> {
    final ResourceLoader owner;

    ResListTypeToken(ResourceLoader owner) {
        this.owner = owner;
    }
}
