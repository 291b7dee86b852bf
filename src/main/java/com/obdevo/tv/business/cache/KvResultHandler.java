/*
 * Main-thread result of the key/value request. On success it replaces owner.config, saves it, then
 * applies its switches. The order matters: saving and applying both read the config assigned
 * first.
 */
package com.obdevo.tv.business.cache;

import com.obdevo.tv.bean.cddata.CdKeyBean;
import com.obdevo.tv.business.ResultCallback;

/**
 * 新的 key/value 配置: 保存并应用开关; 请求失败 (null) 时保留旧配置
 */
class KvResultHandler implements ResultCallback<CdKeyBean> {
	final KeyValueConfig owner;

	KvResultHandler(KeyValueConfig owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(CdKeyBean result) {
		if (result != null) {
			owner.config = result;
			owner.saveConfig();
			owner.applyFlags();
		}
	}
}
