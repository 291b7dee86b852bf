/*
 * Wraps one scan-state code, fixed at construction; getCode returns it unchanged.
 */
package com.obdevo.tv.business.event;

/**
 * 扫描状态：3 开始扫描；2 扫描完成（全部、某类、某卷或某个目录）；4 缩略图生成完成
 */
public class ViewStateEvent extends BaseMessage {
	private final int code;

	public ViewStateEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
