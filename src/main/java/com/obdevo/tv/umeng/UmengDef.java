/*
 * Two nested enums hold the general labels, split into an Enter group and an Ext group.
 */
package com.obdevo.tv.umeng;

/**
 * 统计事件的标签
 */
public class UmengDef {
	public enum Enter {
		ExtToEssential, ExtToVideoGuide
	}

	public enum Ext {
		APK, VIDEO
	}
}
