package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.DownloadItem;

import java.io.File;

import common.AppContext;

/**
 * 点击存储卷: 以它为根目录打开文件浏览
 */
class VolumeItemClickListener implements View.OnClickListener {
    final VolumeActivity activity;
    final DownloadItem item;

    VolumeItemClickListener(VolumeActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AppContext.delete(new File(item.path));
        activity.onCategoryClick(CategoryType.File);
    }
}
