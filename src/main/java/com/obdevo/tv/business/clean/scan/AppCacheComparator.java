/*
 * Orders clean items by totalSize, largest first, to sort the app cache results in
 * AppCacheCleanTask. Long.compare avoids the overflow that subtracting two sizes could cause.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanItem;

import java.util.Comparator;

class AppCacheComparator implements Comparator {
    final AppCacheCleanTask owner;

    AppCacheComparator(final AppCacheCleanTask owner) {
        this.owner = owner;
    }

    public int compareBySize(CleanItem item1, CleanItem item2) {
        return Long.compare(item2.totalSize, item1.totalSize);
    }

    @Override
	public int compare(Object o1, Object o2) {
		return compareBySize((CleanItem)o1, (CleanItem)o2);
	}

}
