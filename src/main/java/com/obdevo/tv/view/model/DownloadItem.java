/*
 * Plain data holder with public fields and no checks; callers fill in every value.
 */
package com.obdevo.tv.view.model;

/**
 * 存储卷列表中的一项：图标、标题、已用百分比、已用/总大小、根目录，以及是否含下载目录
 */
public class DownloadItem {
	public int iconRes;
	public String title;
	public int percent;
	public String usedSize;
	public String totalSize;
	public String path;
	public boolean isDownloadDir;
}
