/*
 * Builds and registers the scanner for each clean type. addAllScanTasks requests seven types
 * through getOrCreateTask, so a type that is still waiting is reused and a type that has already
 * run is replaced. The value it returns is the size of the queue, and CleanManager starts a scan
 * only when that value is above zero.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.AdLogCleanTask;
import com.obdevo.tv.business.clean.scan.ApkCleanTask;
import com.obdevo.tv.business.clean.scan.AppCacheCleanTask;
import com.obdevo.tv.business.clean.scan.AppRemainScanner;
import com.obdevo.tv.business.clean.scan.AppRubbishScanner;
import com.obdevo.tv.business.clean.scan.BigOutdatedScanner;
import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.business.clean.scan.MemoryScanner;
import com.obdevo.tv.business.clean.scan.ScanTask;

import java.util.List;

class ScanTaskQueue extends TaskQueue {
	@Override
	protected CleanTask createTask(CleanType type, List items) {
		return createScanTask(type, items);
	}

	public CleanTask getScanTask(CleanType type) {
		// createScanTask ignores the item list, so null is passed.
		return getOrCreateTask(type, null);
	}

	protected ScanTask createScanTask(CleanType type, List<CleanItem> items) {
		ScanTask task = null;
		switch (type) {
		case BigOutdated:
			task = new BigOutdatedScanner();
			break;
		case AppCache:
			task = new AppCacheCleanTask();
			break;
		case ApkFile:
			task = new ApkCleanTask();
			break;
		case Memory:
			task = new MemoryScanner();
			break;
		case AppRubbish:
			task = new AppRubbishScanner();
			break;
		case AdLog:
			task = new AdLogCleanTask();
			break;
		case AppRemain:
			task = new AppRemainScanner();
			break;
		// A type outside the seven cases throws, so a new CleanType needs a case here before it
		// can be scanned.
		default:
			throw new UnsupportedOperationException();
		}
		task.setListener(new ScanTaskCallback(this));
		return task;
	}

	public int addAllScanTasks() {
		getScanTask(CleanType.AppCache);
		getScanTask(CleanType.ApkFile);
		getScanTask(CleanType.Memory);
		getScanTask(CleanType.AppRubbish);
		getScanTask(CleanType.AdLog);
		getScanTask(CleanType.AppRemain);
		getScanTask(CleanType.BigOutdated);

		// Counts every task in the queue, including any that were there before this call.
		return tasks.size();
	}
}
