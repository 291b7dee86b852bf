/*
 * Completion callback for path scans on ScanManager. Only a Boolean true result starts the timer;
 * false, null or any other value does nothing.
 */
package com.obdevo.tv.business.scan.mime;

import com.obdevo.tv.business.ResultCallback;

/**
 * A path scan that changed something starts the timer that reports once all scans are done.
 */
class ScanPathCallback implements ResultCallback<Object> {
	final ScanManager owner;

	ScanPathCallback(ScanManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {
		if (Boolean.TRUE.equals(result)) {
			owner.startTimer();
		}
	}
}
