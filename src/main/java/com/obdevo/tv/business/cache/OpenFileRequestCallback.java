/*
 * Background task that calls fetch(null) once. On success it swaps in the data, rebuilds the
 * extension map from it and then saves it; the bean, or null, is returned as the result.
 */
package com.obdevo.tv.business.cache;

import com.obdevo.tv.bean.cddata.OpenFileBean;
import com.obdevo.tv.business.Task;

/**
 * 从服务器取打开方式数据 (后台线程), 成功后替换并保存本地数据
 */
class OpenFileRequestCallback implements Task {
	final OpenFileCache owner;

	OpenFileRequestCallback(OpenFileCache owner) {
		this.owner = owner;
	}

	@Override
	public Object run() {
		OpenFileBean bean = owner.fetch(null);
		if (bean != null) {
			owner.data = bean;
			owner.buildFileTypeMap();
			owner.saveData();
		}
		return bean;
	}
}
