/*
 * Carries the new FTP service state; subscribers may consume it once it is handled.
 */
package com.obdevo.tv.business.event;

/**
 * FTP 服务开关后发出
 */
public class ServiceStateEvent extends BaseMessage {
	public final ServiceState state;

	public ServiceStateEvent(ServiceState state) {
		this.state = state;
	}
}
