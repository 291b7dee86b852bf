/*
 * Orders clean items by totalSize, largest first; AdLogCleanTask uses it to sort its scan results.
 * compare casts both arguments to CleanItem.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanItem;

import java.util.Comparator;

class AdLogComparator implements Comparator{
    final AdLogCleanTask owner;

    AdLogComparator(final AdLogCleanTask owner) {
        this.owner = owner;
    }

    public int compareBySize(CleanItem item1, CleanItem item2) {
        return Long.compare(item2.totalSize, item1.totalSize);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySize((CleanItem) o1, (CleanItem) o2);
    }

}
