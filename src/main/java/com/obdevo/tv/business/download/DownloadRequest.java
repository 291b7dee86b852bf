/*
 * Holds one queued download: its url, its display name and the DownloadQueue it belongs to.
 */
package com.obdevo.tv.business.download;

class DownloadRequest {
	
	final DownloadQueue controller;
	public String url;
	public String name;
	
	public DownloadRequest(DownloadQueue controller, String url, String name) {
		this.controller = controller;
		this.url = url;
		this.name = name;
	}
	
}
