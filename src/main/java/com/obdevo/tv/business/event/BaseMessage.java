/*
 * The flag only ever goes from false to true, and nothing here resets it.
 */
package com.obdevo.tv.business.event;

/**
 * 事件基类：一个订阅者处理后其他订阅者可跳过
 */
public class BaseMessage {
	private boolean consumed;

	public boolean isConsumed() {
		return consumed;
	}

	public void consume() {
		consumed = true;
	}
}
