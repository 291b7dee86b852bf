/*
 * Clean group for one ad-log entry; it holds the files found for that entry and a link back to the
 * task that built it.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.clean.CleanGroup;

public class AdLogItem extends CleanGroup{
    final AdLogCleanTask owner;

    public AdLogItem(final AdLogCleanTask owner) {
        this.owner = owner;
    }
}
