/*
 * Gives Gson the OpenFileBean type for parsing and keeps a reference to the OpenFileCache that
 * created it.
 */
package com.obdevo.tv.business.cache;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.cddata.OpenFileBean;

class OpenFileTypeToken extends TypeToken<OpenFileBean>{
	final OpenFileCache owner;
	OpenFileTypeToken(OpenFileCache owner){
		this.owner = owner;
	}
}
