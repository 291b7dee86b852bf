/*
 * Sorts clean items by totalSize, largest first, for BigOutdatedScanner: returns -1 when the first
 * item is bigger, 1 when it is smaller, and 0 when they are equal.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanItem;

import java.util.Comparator;

class BigOutdatedComparator implements Comparator {

	public int compareSize(CleanItem o1, CleanItem o2)
	{
	    return o2.totalSize > o1.totalSize ? 1 : (o2.totalSize < o1.totalSize ? -1 : 0);
	}
	
	final BigOutdatedScanner outer;

	BigOutdatedComparator(BigOutdatedScanner bigOutdatedScanner) {
		outer = bigOutdatedScanner;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareSize((CleanItem) o1, (CleanItem) o2);
	}
	
}
