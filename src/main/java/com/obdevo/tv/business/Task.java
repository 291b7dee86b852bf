/*
 * Work to run off the main thread; the Object it returns becomes the result of the queued task.
 */
package com.obdevo.tv.business;

/**
 * 后台任务，由 QueuedTask 在工作线程中执行
 */
public interface Task {
	Object run();
}
