/*
 * Wraps one AriaTask in a final field, so a row never changes its task.
 */
package com.obdevo.tv.view.model;

import com.obdevo.tv.business.download.aria.AriaTask;

/**
 * 下载列表的一行
 */
public class ListItem {
	public final AriaTask task;

	public ListItem(AriaTask task) {
		this.task = task;
	}
}
