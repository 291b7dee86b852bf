/*
 * execute() runs scan() and then sets scanned to true whatever scan() returned. A found item is
 * reported as done, and the path being scanned becomes the task's label; canClean() is always
 * false.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanItem;

/**
 * 扫描任务：找出可清理项，自身不清理
 */
public abstract class ScanTask extends CleanTask {
	protected boolean scanned;

	@Override
	public boolean canClean() {
		return false;
	}

	protected boolean scan() {
		return false;
	}

	@Override
	protected boolean execute() {
		boolean result = scan();
		scanned = true;
		return result;
	}

	protected void updateCurrentPath(String path) {
		setLabel(path);
	}

	protected void onItemFound(CleanItem item) {
		onItemDone(item);
	}
}
