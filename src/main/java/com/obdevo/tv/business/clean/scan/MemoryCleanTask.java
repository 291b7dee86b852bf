/*
 * Frees memory by asking the system to kill the background processes of the packages in each
 * enabled MemoryItem; no files are deleted. execute reads available memory before and after the
 * loop. Analytics receive total system memory and the released amount, both in megabytes.
 */
package com.obdevo.tv.business.clean.scan;

import android.app.ActivityManager;
import android.content.Context;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.business.clean.TaskState;
import com.obdevo.tv.umeng.CleanDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.PathUtils;

public class MemoryCleanTask extends FileCleanTask {

    private long getAvailableMemory(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 字节转换成m
     */
    private int bytesToMb(long size) {
        // Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1; results above
        // Integer.MAX_VALUE are capped.
        long m = size / (1024L * 1024L);
        return (m > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) m;
    }

    public CleanType getType() {
        return CleanType.Memory;
    }

    @Override
    protected boolean execute() {
        if (items == null || items.size() == 0) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) GlobalApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);

        long availMem = getAvailableMemory(activityManager);

        AnalyticsHelper.onRangeEventWithPrefix(this, "clean1", "TotalCount", CleanDef.TotalCount.TotalSystemMemory.name(),
                1, 100000, 100, bytesToMb(PathUtils.getTotalMemory()));


        for (CleanItem item : items) {
            if (isCancelled()) {
                return false;
            }
            if (!item.isEnabled()) {
                continue;
            }

            // Enabled items must be MemoryItem instances; any other CleanItem makes this cast
            // throw.
            MemoryItem memoryItem = (MemoryItem) item;
            if (item == null)
                continue;

            memoryItem.state = TaskState.Doing;

            for (String packName : memoryItem.packageNames) {
                activityManager.killBackgroundProcesses(packName);
            }

            memoryItem.selected = true;
            memoryItem.state = TaskState.Done;
            onItemDone(memoryItem);
        }


        // The difference can be zero or negative, since available memory can change for other
        // reasons between the two reads; only a positive gain is reported.
        long releaseMem = getAvailableMemory(activityManager) - availMem;

        if (releaseMem > 0) {
            AnalyticsHelper.onRangeEventWithPrefix(this, "clean1", "SelectCount", CleanDef.SelectCount.MemoryClean.name(),
                    1, 100000, 100, bytesToMb(releaseMem));

        }

        return true;
    }
}
