package com.obdevo.tv.business.event;

/**
 * 网络连接变化 (NetworkReceiver 发出)
 */
public class NetworkChangedEvent {
}
