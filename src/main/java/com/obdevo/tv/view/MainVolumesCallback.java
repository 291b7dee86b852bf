/*
 * Refreshes the volume rows in the home screen's shared container. It removes only the rows whose
 * DownloadItem has isDownloadDir unset, then inserts the new volumes at the top so the download
 * rows from MainAriaCallback stay below them.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

/**
 * 首页的存储卷行: 换掉上次的卷行 (下载行 isDownloadDir 为 true, 保留)
 */
class MainVolumesCallback implements ResultCallback<List<DownloadItem>> {
    final MainActivity activity;

    MainVolumesCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DownloadItem> volumes) {
        // The loop walks backwards so that removing a row never skips the one after it. Every
        // row's tag must be a DownloadItem.
        for (int i = activity.downloadContainer.getChildCount() - 1; i >= 0; i--) {
            View row = activity.downloadContainer.getChildAt(i);
            if (!((DownloadItem) row.getTag()).isDownloadDir) {
                activity.downloadContainer.removeViewAt(i);
            }
        }
        if (volumes != null) {
            for (int i = 0; i < volumes.size(); i++) {
                // Inserting at index i keeps the volumes in list order ahead of the download rows.
                // Two volumes above one download row give volume, volume, download.
                activity.addDownloadItem(volumes.get(i), i);
            }
        }
    }
}
