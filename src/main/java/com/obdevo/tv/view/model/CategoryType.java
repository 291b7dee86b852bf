/*
 * Ordinals follow declaration order, from File 0 to VideoPlay 15, so inserting a value shifts
 * every later one.
 */
package com.obdevo.tv.view.model;

/**
 * 分类；序号保存在 s_category 中
 */
public enum CategoryType {
	File, Video, Image, Music, Apk, Lan, Remote, Essential, More, Uninstall, Clear, Setting, WeiXin,
	AriaDown, DownGuide, VideoPlay
}
