/*
 * One large file found by BigOutdatedScanner, remembering that scanner as owner.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanGroup;

public class BigOutdatedItem extends CleanGroup {

	public BigOutdatedItem(BigOutdatedScanner owner) {
		super();
		this.owner = owner;
	}

	final BigOutdatedScanner owner;
}
