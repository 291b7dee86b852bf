/*
 * Deletes the files of the enabled items handed to it and records a count for analytics. A caller
 * sets the items and the clean type, then calls run. execute walks the items, marks each one
 * Doing, deletes its files through deleteItemFiles, and marks it Done. Each deleted non-folder
 * path is sent to BackgroundService as a scan_path extra. For the APK and big-outdated types, the
 * number of cleaned items is sent as a range event.
 */
package com.obdevo.tv.business.clean.scan;

import android.content.Intent;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.business.clean.TaskState;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.umeng.CleanDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;

import java.util.List;

public class FileCleanTask extends CleanTask {


    /**
     * Null until setType is called; getType then returns null and execute sends no analytics
     * event.
     */
    private CleanType type;

    public FileCleanTask() {
    }

    /**
     * 设置清理类型
     *
     * @param type {@link com.obdevo.tv.business.clean.CleanType}
     */
    public void setType(CleanType type) {
        this.type = type;
    }

    /**
     * 设置清理项列表
     *
     * @param items {@link java.util.List<CleanItem>}
     */
    public void setItems(List<CleanItem> items) {
        // A null list is rejected so execute can iterate over it; an empty list is accepted and
        // makes execute return false.
        if (items == null) {
            throw new IllegalArgumentException();
        }
        this.items = items;
    }

    /**
     * 启动扫描文件
     *
     * @param filePath 扫描文件路径
     */
    protected void startScanService(String filePath) {
        // A failure to start the service is logged and swallowed, so it does not count as a delete
        // error in deleteItemFiles.
        try {
            Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
            intent.putExtra("action", 11);
            intent.putExtra("scan_path", filePath);
            GlobalApplication.appContext.startService(intent);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Returns false only when cancelled. A delete error is logged, clears the item's selected
     * flag, and skips that item's remaining files, but the method still returns true, so execute
     * then marks the item Done.
     */
    protected boolean deleteItemFiles(CleanItem item) {

        List<FileNode> files = item.getFiles();
        if (files != null) {
            for (FileNode child : files) {
                try {
                    if (isCancelled()) {
                        return false;
                    }
                    String filePath = child.filePath;
                    setLabel(filePath);

                    FileUtils.deleteFile(filePath);

//          删除文件时 启动扫描服务
                    if (!child.isFolder) {
                        startScanService(filePath);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    item.selected = false;
                    break;
                }
            }
        }

        return true;
    }

    @Override
    public boolean canClean() {
        return true;
    }

    public CleanType getType() {
        return type;
    }

    @Override
    protected boolean execute() {
        if (items == null || items.size() == 0) {
            return false;
        }

        // Counts only items that finished; a cancelled run returns before the analytics event is
        // sent.
        int selectedCount = 0;
        for (CleanItem item : items) {
            if (isCancelled()) {
                return false;
            }
            if (!item.isEnabled()) {
                continue;
            }

            item.state = TaskState.Doing;
            item.selected = true;

            // A cancellation inside one item leaves it not Done and ends the run.
            if (!deleteItemFiles(item)) {
                return false;
            }

            item.state = TaskState.Done;

            onItemDone(item);
            selectedCount++;
        }

        String select = null;

        if (this.type == CleanType.ApkFile) {
            select = CleanDef.SelectCount.ApkFileSelect.name();
        } else if (this.type == CleanType.BigOutdated) {
            select = CleanDef.SelectCount.BigFileSelect.name();
        }

//        某项清理多少个
        if (select != null) {
            // Sent once per run, after every enabled item has been handled, with the count of
            // items that finished.
            AnalyticsHelper.onRangeEventWithPrefix(this, "clean1", "SelectCount", select,
                    0, 1000, 5, selectedCount);
        }

        return true;
    }
}
