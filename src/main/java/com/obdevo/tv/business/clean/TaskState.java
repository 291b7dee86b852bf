package com.obdevo.tv.business.clean;

/**
 * 任务/清理项的进度
 */
public enum TaskState {
	ToDo, Doing, Done
}
