/*
 * Completion callback for ScanEngine jobs. It ignores the result; with a follow-up job it restarts
 * through start with the same code and no further follow-up, so chains are at most two jobs long.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ViewStateEvent;

/**
 * Starts the next job of a chain, or reports the finished scan with its code.
 */
class ScanJobCallback implements ResultCallback<Object> {
	final ScanEngine owner;
	final int code;
	final Task next;

	ScanJobCallback(ScanEngine owner, int code, Task next) {
		this.owner = owner;
		this.code = code;
		this.next = next;
	}

	@Override
	public void onResult(Object result) {
		if (next != null) {
			owner.start(next, code, null);
		} else {
			EventBus.post(new ViewStateEvent(code));
		}
	}
}
