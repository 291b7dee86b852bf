/*
 * Orders AppInfo values by title, ignoring case, to sort the list that getApps returns; for
 * example, "apple" sorts before "Banana".
 */
package com.obdevo.tv.business.app;

import java.util.Comparator;

class TitleComparator implements Comparator {
    final PackageBusiness manager;

    TitleComparator(PackageBusiness manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTitles((AppInfo) lhs, (AppInfo) rhs);
    }

    public int compareTitles(AppInfo apps1, AppInfo apps2) {
        return apps1.title.compareToIgnoreCase(apps2.title);
    }
}
