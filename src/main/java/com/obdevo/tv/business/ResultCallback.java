/*
 * Single-method consumer of a task's result, typed by T.
 */
package com.obdevo.tv.business;

/**
 * 任务结果回调，在主线程中调用
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
