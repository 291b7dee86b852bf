/*
 * Maps each scanned file type to its counter view on the home screen and writes the count there as
 * plain text.
 */
package com.obdevo.tv.view;

import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.helper.ScanResultListener;
import com.obdevo.tv.business.scan.mime.FileType;

/**
 * 把各类文件的数量显示在首页对应的分类块上
 */
class MainScanListener implements ScanResultListener {
    final MainActivity activity;

    MainScanListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(FileType type, int count) {
        int id;
        if (type == FileType.Video) {
            id = R.id.main_count_video;
        } else if (type == FileType.Image) {
            id = R.id.main_count_image;
        } else if (type == FileType.Audio) {
            id = R.id.main_count_music;
        } else if (type == FileType.Apk) {
            id = R.id.main_count_apk;
        } else {
            // Other file types have no counter on the home screen and are dropped.
            return;
        }
        TextView countView = (TextView) activity.findViewById(id);
        // findViewById returns null when the current layout lacks that view, and the count is then
        // silently skipped.
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
    }
}
