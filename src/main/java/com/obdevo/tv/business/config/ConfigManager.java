/*
 * Eagerly created singleton that only delegates: load() passes the callback straight to
 * CdDataCache.refresh and adds no caching or threading of its own.
 */
package com.obdevo.tv.business.config;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.cache.CdDataCache;

/**
 * 启动配置: 服务器的资源列表 (getResConfig), 到期的资源随之刷新
 */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance;
	}

	/**
	 * 异步加载; callback 在主线程收到资源列表, 失败时为 null
	 */
	public void load(ResultCallback callback) {
		CdDataCache.getInstance().refresh(callback);
	}
}
