/*
 * Collects APK and GPK package files from the media index into clean items, one per package file.
 * execute loads both categories sorted by name and merges them. For each entry it builds an
 * ApkItem with the app name, package name and install state, and preselects it through
 * ApkItem.isSelectedByDefault. Entries whose file info can be read are kept and reported, then
 * sorted by ApkComparator using getSortPriority.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.app.AppInstallState;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.browse.MediaBusiness;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkCleanTask extends ScanTask {

    public ApkCleanTask() {

    }

    /**
     * Maps an install state to a sort weight: Old 40, Install 30, New 20, Normal 10. Any other
     * state throws UnsupportedOperationException. ApkComparator puts higher weights first, so an
     * Old package sorts before an Install one.
     */
    static int getSortPriority(ApkItem item) {
        int priority = 0;
        switch (item.installType) {
            case Install:
                priority = 30;
                break;
            case Normal:
                priority = 10;
                break;
            case Old:
                priority = 40;
                break;
            case New:
                priority = 20;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return priority;
    }

    public CleanType getType() {
        return CleanType.ApkFile;
    }

    @Override
    protected boolean execute() {
        items = new ArrayList<CleanItem>();

        List appList = null;

        List apkList = MediaBusiness.getInstance().loadCategory(FileType.Apk, SortKey.name, null, null);
        List gpkList = MediaBusiness.getInstance().loadCategory(FileType.Gpk, SortKey.name, null, null);

        // If there are GPK entries, they are appended to the returned APK list, or used alone when
        // no APK list came back. With no GPK entries the APK list, possibly null, is used as it
        // is.
        if (gpkList != null && gpkList.size() > 0) {
            if (apkList != null) {
                apkList.addAll(gpkList);
                appList = apkList;
            } else {
                appList = gpkList;
            }
        } else {
            appList = apkList;
        }

        if (appList != null && appList.size() > 0) {
            for (int i = 0, count = appList.size(); i < count; ++i) {
                if (isCancelled()) {
                    return false;
                }

                // Each entry is cast both to AppInstallState and to FileItem, so the loaded lists
                // must hold objects assignable to both; otherwise a ClassCastException ends the
                // scan.
                AppInstallState currentPk = (AppInstallState) appList.get(i);
                ApkItem item = new ApkItem(this);
                item.setName(currentPk.appName);
                item.setPackagePath(currentPk.thumbPath);
                item.packageName = currentPk.packageName;
                item.installType = currentPk.installState;
                item.setEnabled(item.isSelectedByDefault(item.installType));

                String path = ((FileItem) appList.get(i)).filePath;
                setLabel(path);

                FileNode node = FileUtils.getFileInfo(path);
                // A package file whose info cannot be read produces no item.
                if (node != null) {
                    item.addFile(node);
                    items.add(item);
                    onItemDone(item);
                }
            }

            Collections.sort(items, new ApkComparator(this));
        }

        // Returns true even when no package was found; enabled is not updated here.
        return true;
    }
}
