/*
 * Builds one ListItem list for display from manager.getAllTasks() followed by
 * manager.getCompletedTasks(), keeping that order. Neither call is wrapped in a try here, so an
 * exception from them is not caught in this task.
 */
package com.obdevo.tv.business.download.aria;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.view.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成的任务在前, 已完成的在后
 */
class LoadAllTasksTask implements Task {

	final AriaManager manager;

	LoadAllTasksTask(AriaManager manager) {
		this.manager = manager;
	}

	@Override
	public Object run() {
		List<ListItem> items = new ArrayList<ListItem>();
		for (AriaTask task : manager.getAllTasks()) {
			items.add(new ListItem(task));
		}
		for (AriaTask task : manager.getCompletedTasks()) {
			items.add(new ListItem(task));
		}
		return items;
	}
}
