/*
 * Scans storage for the files named in a bundled asset list and turns what it finds into cleanable
 * items. execute reads the asset "clean/ad_log_file" through getAdLogs and readAdLogFile; each
 * line holds a name and a path separated by "|". Each entry's path is checked under every storage
 * root, or checked once if the path is absolute, and the files found are added to one item per
 * entry. Items with at least one file are reported through onItemDone and then sorted largest
 * first. Finally enabled records whether any item was found.
 */
package com.obdevo.tv.business.clean.scan;

import android.content.Context;
import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.clean.AdLogBean;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLogCleanTask extends ScanTask {

    /**
     * Empty hook that getAdLogs calls before the asset is read.
     */
    private void prepare() {

    }

    private List<AdLogBean> getAdLogs() {
        prepare();
        return readAdLogFile();
    }

    /**
     * Returns an empty list when no application context is set or the asset cannot be opened; on
     * an IOException, lines read before the failure are kept. A line "a|b|c" keeps "a" as the name
     * and "b" as the path and ignores the rest. A line with no "|", or with an empty name or path,
     * is skipped.
     */
    private List<AdLogBean> readAdLogFile() {
        List<AdLogBean> list = new ArrayList<AdLogBean>();
        BufferedReader br = null;
        InputStreamReader isr = null;
        Context context = GlobalApplication.appContext;
        if (context != null) {
            list.clear();
            try {
                isr = new InputStreamReader(context.getResources().getAssets().open("clean/ad_log_file"));
                br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    // split takes a regular expression, so the bar must be escaped to match a
                    // literal "|".
                    String[] adPath = line.split("\\|");
                    if (adPath != null && adPath.length >= 2) {
                        AdLogBean adLogBean = new AdLogBean();
                        String name = adPath[0];
                        String path = adPath[1];
                        adLogBean.setName(name);
                        adLogBean.setPath(path);
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                            list.add(adLogBean);
                        }
                    }
                }
            } catch (IOException e) {
                ErrorLogger.logError(e);
            } finally {
                FileUtils.closeQuietly(br);
                FileUtils.closeQuietly(isr);
            }
        }
        return list;

    }

    public CleanType getType() {
        return CleanType.AdLog;
    }

    @Override
    protected boolean execute() {
        items = new ArrayList<CleanItem>();
        List<AdLogBean> adLogs = getAdLogs();
        if (adLogs == null || adLogs.size() <= 0) {
            // 没有广告日志配置，无可清理项
            enabled = false;
            return true;
        }

        // With no storage roots the scan reports failure rather than an empty result, and enabled
        // is left as it was.
        String[] storagePaths = StorageUtils.getStorageRoots();
        if (storagePaths == null || storagePaths.length == 0) {
            return false;
        }

        for (int i = 0, count = adLogs.size(); i < count; ++i) {
            if (isCancelled()) {
                return false;
            }

            AdLogBean adLog = adLogs.get(i);

            AdLogItem item = new AdLogItem(this);
            item.setName(adLog.getName());

            for (String path : storagePaths) {
                String file = adLog.getPath();
                // An absolute path is checked as is, once. A relative path is joined under each
                // volume root in turn.
                if (!file.startsWith(File.separator)) {
                    file = PathUtils.joinPath(path, file);
                }

                // Records the path being probed as the task's current label before its file info
                // is read.
                setLabel(file);

                FileNode node = FileUtils.getFileInfo(file);
                if (node != null) {
                    item.addFile(node);
                    item.setEnabled(true);
                }
                if (adLog.getPath().startsWith(File.separator)) {
                    break;
                }
            }

            // Only entries whose path exists on some volume become items; an empty item is dropped
            // without a call to onItemDone.
            if (item.getFiles().size() > 0) {
                items.add(item);
                onItemDone(item);
            }
        }

        if (items.size() > 0) {
            Collections.sort(items, new AdLogComparator(this));
        }

        enabled = (0 < items.size());
        return true;
    }

}
