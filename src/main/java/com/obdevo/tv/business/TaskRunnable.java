/*
 * A Runnable, so that cancelling and starting both happen on the thread that runs it, in order.
 * run() first cancels the tasks with the same id when serial is set, then wraps the task in a new
 * QueuedTask tagged with taskId and starts it on the queue's executor.
 */
package com.obdevo.tv.business;

/**
 * Starts a queued task on the queue's executor from the main thread; a serial task first cancels
 * the tasks of the same id.
 */
class TaskRunnable implements Runnable {
	private final TaskQueue queue;
	private final boolean serial;
	private final int taskId;
	private final Task task;
	private final ResultCallback callback;

	TaskRunnable(TaskQueue queue, boolean serial, int taskId, Task task, ResultCallback callback) {
		this.queue = queue;
		this.serial = serial;
		this.taskId = taskId;
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (serial) {
			queue.cancelTask(taskId);
		}
		QueuedTask queued = new QueuedTask(queue);
		// Set before the task starts so that a later serial task with the same id can find and
		// cancel this one.
		queued.taskId = taskId;
		queued.executeOnExecutor(queue.executor, task, callback);
	}
}
