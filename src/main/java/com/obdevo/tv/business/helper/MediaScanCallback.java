/*
 * Forwards a finished media scan's per-type counts straight to its WkHelperPrompt's
 * dispatchResults, adding nothing of its own.
 */
package com.obdevo.tv.business.helper;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.scan.mime.FileType;

import java.util.Map;

class MediaScanCallback implements ResultCallback<Map<FileType, Integer>> {
	final WkHelperPrompt owner;

	MediaScanCallback(WkHelperPrompt owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Map<FileType, Integer> results) {
		owner.dispatchResults(results);
	}
}
