/*
 * Plain holder for one app category: its name, its visibility flag and its apps; setApps keeps the
 * given list reference and getApps returns that same list, so outside edits show through.
 */
package com.obdevo.tv.bean.app;

import java.util.List;

public class AppCatalogBean {

	private String cataTypeName; //应用分类名称
    private boolean isShow; //该分类是否显示
	private List<AppInfoBean> apps; //该分类下显示的应用

	public List<AppInfoBean> getApps() {
		return apps;
	}
	public String getCataTypeName() {
		return cataTypeName;
	}
	public boolean getIsShow() {
		return isShow;
	}
	public void setApps(List<AppInfoBean> apps) {
		this.apps = apps;
	}
	public void setCataTypeName(String cataTypeName) {
		this.cataTypeName = cataTypeName;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

}
