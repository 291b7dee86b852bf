/*
 * Nested enums sort the cleaning labels into entry, total-count and selection-count groups, with
 * each constant being one label.
 */
package com.obdevo.tv.umeng;

/**
 * 清理统计事件的标签
 */
public class CleanDef {
	public enum Enter {
		ApkFileDetail, AppCacheDetail, BigFileDetail
	}

	public enum TotalCount {
		AppCacheTotal, ApkFileTotal, BigFileTotal, TotalSystemMemory
	}

	public enum SelectCount {
		ApkFileUserSelect, ApkFileUserCancelSelect, ApkFileSelect, BigFileSelect, MemoryClean
	}
}
