/*
 * Clean group for one app's cache folder that takes its name and icon from the app's
 * ApplicationInfo rather than from a setter. Both are looked up on first request and then cached,
 * so applicationInfo must be set before getName or getIcon is called. setName always throws.
 */
package com.obdevo.tv.business.clean.scan;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanGroup;
import com.obdevo.tv.util.PackageUtils;

public class AppCacheItem extends CleanGroup {
    final AppCacheCleanTask owner;
    public ApplicationInfo applicationInfo;
    public long flags;
    public String packageName;
    public FileNode cacheFile;

    private Drawable icon;

    public AppCacheItem(final AppCacheCleanTask owner) {
        this.owner = owner;
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException("name是读取应用的Label的");
    }

    @Override
    public String getName() {
        if (name == null) {
            name = PackageUtils.getAppLabel(applicationInfo);
        }
        return name;
    }

    public Drawable getIcon() {
        if (icon == null) {
            icon = PackageUtils.getAppIcon(applicationInfo);
        }
        return icon;
    }
}
