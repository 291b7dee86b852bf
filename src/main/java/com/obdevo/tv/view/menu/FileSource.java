/*
 * Three sources whose ordinals are Normal 0, Usb 1 and Down 2.
 */
package com.obdevo.tv.view.menu;

/**
 * 文件来源；序号保存在 s_f_m 中
 */
public enum FileSource {
	Normal, Usb, Down
}
