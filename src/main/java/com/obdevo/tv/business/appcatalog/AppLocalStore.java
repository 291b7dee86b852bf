/*
 * Holds the source type, catalog id, page index and channel for one page of a category's app list.
 * The fields can only be written here: there are setters but no getters.
 */
package com.obdevo.tv.business.appcatalog;

import com.obdevo.tv.business.resource.RequestParams;

/**
 * 分类应用列表的请求参数
 */
public class AppLocalStore extends RequestParams {
	private int sourceType;
	private int catalogId;
	private int pageIndex;
	private String channel;

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
