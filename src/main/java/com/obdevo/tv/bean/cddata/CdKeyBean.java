/*
 * Plain holder with public fields and no logic; urls stays null unless the data sets it.
 */
package com.obdevo.tv.bean.cddata;

import java.util.List;

/**
 * 服务器下发的开关和 key/value 地址
 */
public class CdKeyBean {
	public boolean isWeixin;
	public boolean isResEss;
	public boolean isResVideo;
	public List<KeyValuePair> urls;

	public static class KeyValuePair {
		public String key;
		public String value;
	}
}
