/*
 * Marks an AppInfo's origin; catalog entries get Preference, and others default to Normal.
 */
package com.obdevo.tv.business.app;

public enum SourceType {
    Preference,
    Normal,
    /** 插件 */
    Plugin;
}
