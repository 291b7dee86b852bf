/*
 * Public fields that mirror the parts of an Intent; values starts as an empty list rather than
 * null.
 */
package com.obdevo.tv.bean.weixin;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器下发的启动数据: 组成一个 Intent, 应用未安装时按 packUrl 下载
 */
public class WxIntentData {
	public String action;
	public String pack;
	public String act;
	public int flag;
	public String data;
	public String type;
	public String packUrl;
	public String packName;
	public List<WxExtraInfo> values = new ArrayList<WxExtraInfo>();
}
