/*
 * Finds per-app folders under external storage's Android/data and lists the non-empty ones as
 * cache items. The cache root is computed once in the constructor, so a volume mounted later is
 * not seen by that instance. execute walks the installed packages and skips system apps that were
 * neither updated nor placed on external storage, plus the excluded packages. It probes the cache
 * root joined with each remaining package name. Folders found with a positive count are added,
 * reported, and sorted largest first.
 */
package com.obdevo.tv.business.clean.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppCacheCleanTask extends ScanTask {
    /**
     * Package names that are never scanned, compared ignoring case by isExcludedPackage.
     */
    static final String[] excludedPackages = new String[]{
            "com.obdevo.tv",
    };

    /**
     * Null when external storage was not mounted or not present at construction; getCachePath then
     * returns null and execute finds no items.
     */
    String cacheRoot;

    public AppCacheCleanTask() {
        initCacheRoot();
    }

    private boolean isExcludedPackage(String packageName) {
        for (int i = 0; i < AppCacheCleanTask.excludedPackages.length; i++) {
            if (AppCacheCleanTask.excludedPackages[i].equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    private String getCachePath(String packageName) {
        if (TextUtils.isEmpty(cacheRoot)) {
            return null;
        }
        return PathUtils.joinPath(cacheRoot, packageName);
    }

    private void initCacheRoot() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null && file.exists()){
                cacheRoot = PathUtils.joinPath(file.getPath(), "Android/data");
            }
        }
    }

    public CleanType getType() {
        return CleanType.AppCache;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean execute() {
        items = new ArrayList<CleanItem>();

        List<PackageInfo> packages = GlobalApplication.appContext.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null && packages.size() > 0) {
            for (PackageInfo packageInfo : packages) {
                if (isCancelled()) {
                    return false;
                }
                ApplicationInfo appInfo = packageInfo.applicationInfo;

                // A package is skipped only when all three flags agree: it is a system app, it has
                // not been updated, and it is not installed on external storage. An updated system
                // app or a user app is still scanned.
                if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) &&
                        ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) &&
                        ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0)) {
                    continue;
                }

                if (isExcludedPackage(appInfo.packageName)) {
                    continue;
                }

                AppCacheItem item = new AppCacheItem(this);
                item.packageName = packageInfo.packageName;
                item.applicationInfo = appInfo;
                item.flags = appInfo.flags;

                String path = getCachePath(appInfo.packageName);
                if (!TextUtils.isEmpty(path)) {
                    setLabel(path);

                    FileNode node = FileUtils.getFileInfo(path);
                    // A missing folder or a node with count 0 is skipped. A found node is kept
                    // both as cacheFile and as the item's file, so its size counts toward
                    // totalSize.
                    if (node != null && node.count > 0) {
                        item.cacheFile = node;
                        item.addFile(node);
                        items.add(item);
                        onItemDone(item);
                    }
                }
            }

            if (items.size() > 0) {
                Collections.sort(items, new AppCacheComparator(this));
            }
        }

        // Returns true even when the package list is empty; enabled is not updated here.
        return true;
    }

}
