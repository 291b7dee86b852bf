/*
 * Refreshes the download rows in the home screen's shared container. Rows whose DownloadItem has
 * isDownloadDir set belong to this callback, and all other rows belong to MainVolumesCallback.
 * Each run removes its own old rows and then appends one row per task, filled with the task's
 * name, speed text, size text and progress.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.download.aria.AriaTask;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

/**
 * 首页的下载行: 换掉上次的下载行, 每个进行中的 aria2 任务一行 (名称, 速度, 大小, 进度)
 */
class MainAriaCallback implements ResultCallback<List<AriaTask>> {
    final MainActivity activity;

    MainAriaCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<AriaTask> tasks) {
        // The loop walks backwards so that removeViewAt never shifts a row that is still to be
        // checked. With rows volume, download, download, index 2 goes and then index 1. Every row
        // must carry a DownloadItem tag, or the cast fails.
        for (int i = activity.downloadContainer.getChildCount() - 1; i >= 0; i--) {
            View row = activity.downloadContainer.getChildAt(i);
            if (((DownloadItem) row.getTag()).isDownloadDir) {
                activity.downloadContainer.removeViewAt(i);
            }
        }
        // A null list still clears the old rows, leaving no download rows at all.
        if (tasks == null) {
            return;
        }
        for (AriaTask task : tasks) {
            DownloadItem item = new DownloadItem();
            item.isDownloadDir = true;
            item.title = task.getName();
            // The speed text is stored in usedSize, so the row shows speed where a volume row
            // shows used space.
            item.usedSize = task.getSpeedText();
            item.totalSize = task.getSizeText();
            item.percent = task.getProgress();
            // Appending at the current child count keeps task rows after the volume rows that
            // MainVolumesCallback inserts from index 0.
            activity.addDownloadItem(item, activity.downloadContainer.getChildCount());
        }
    }
}
