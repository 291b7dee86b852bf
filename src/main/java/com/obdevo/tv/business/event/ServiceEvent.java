/*
 * Immutable after construction. The constructor stores the list reference as given, so the sender
 * and the subscribers share the same list.
 */
package com.obdevo.tv.business.event;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

import java.util.List;

/**
 * 局域网设备扫描状态：2 扫描中，其它为扫描结束并带上设备列表
 */
public class ServiceEvent extends BaseMessage {
	private final List<SmbDeviceBean> devices;
	private final int state;

	public ServiceEvent(List<SmbDeviceBean> devices, int state) {
		this.devices = devices;
		this.state = state;
	}

	public List<SmbDeviceBean> getDevices() {
		return devices;
	}

	public int getState() {
		return state;
	}
}
