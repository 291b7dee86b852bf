/*
 * One app's group of rubbish paths, tagged with its package name and owning scanner.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanGroup;

public class AppRubbishItem extends CleanGroup {

	public String packageName;

	public AppRubbishItem(AppRubbishScanner owner) {
		super();
		this.owner = owner;
	}

	final AppRubbishScanner owner;
}
