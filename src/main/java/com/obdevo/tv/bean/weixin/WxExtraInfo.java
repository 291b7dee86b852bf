/*
 * value is always held as a string; type selects which conversion is applied to it.
 */
package com.obdevo.tv.bean.weixin;

/**
 * Intent 的一个附加参数; type: 0 int, 1 String, 2 long, 3 double, 4 float
 */
public class WxExtraInfo {
	public int type;
	public String name;
	public String value;
}
