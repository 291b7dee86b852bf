package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanItem;

import java.util.Comparator;

class ApkComparator implements Comparator {
    final ApkCleanTask owner;

    ApkComparator(final ApkCleanTask owner) {
        this.owner = owner;
    }

    /**
     * Priority decides first, and size only adjusts by 1. For example, Old against Install gives
     * 40 - 30 = 10, which the size adjustment cannot reverse. With equal priority, the larger item
     * sorts first; equal priority and size compare as 0.
     */
    public int compareByPriority(CleanItem item1, CleanItem item2) {

        int diff = ApkCleanTask.getSortPriority((ApkItem) item2) -
                ApkCleanTask.getSortPriority((ApkItem) item1);

        if (item1.totalSize > item2.totalSize) {
            diff += -1;
        } else if (item1.totalSize < item2.totalSize) {
            diff += 1;
        }
        return diff;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByPriority((CleanItem) o1,(CleanItem) o2);
    }

}
