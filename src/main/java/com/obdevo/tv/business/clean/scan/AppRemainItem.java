/*
 * Holds one leftover app folder found by AppRemainScanner, remembering that scanner as owner.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanGroup;

public class AppRemainItem extends CleanGroup {

	public AppRemainItem(AppRemainScanner owner) {
		super();
		this.owner = owner;
	}

	final AppRemainScanner owner;
}
