/*
 * Plain holder for the open-with data: each FileTypeBean ties an extension to a MIME type, a
 * description and, through packageName, an entry of recAppList.
 */
package com.obdevo.tv.bean.cddata;

import java.util.List;

/**
 * 服务器下发的打开方式数据: 各扩展名的类型说明, 以及推荐的应用
 */
public class OpenFileBean {
	public List<FileTypeBean> fileTypeList;
	public List<RecommendAppBean> recAppList;

	public static class FileTypeBean {
		public String ext;
		public String mime;
		public String description;
		public String packageName; // 推荐应用的包名
	}

	public static class RecommendAppBean {
		public String packageName;
		public String title;
		public String description;
		public String iconUrl;
		public String packageUrl; // apk 下载地址
	}
}
