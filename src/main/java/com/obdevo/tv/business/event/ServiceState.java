/*
 * The two values carried by ServiceStateEvent: the server is running or stopped.
 */
package com.obdevo.tv.business.event;

/**
 * FTP 服务状态
 */
public enum ServiceState {
	ON, OFF
}
