package com.obdevo.tv.business.event;

/**
 * 存储状态变化; type 2 和 7 使首页重新统计文件数
 */
public class StorageEvent extends BaseMessage {
	private final int type;

	public StorageEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
