package com.obdevo.tv.business.event;

/**
 * 扫描状态：3 开始扫描；1 全部或某类扫描完成；2 目录扫描完成；4 缩略图生成完成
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
