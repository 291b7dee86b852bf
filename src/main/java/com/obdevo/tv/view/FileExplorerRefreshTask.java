package com.obdevo.tv.view;

import com.obdevo.tv.business.scan.mime.ScanEngine;

import java.util.List;

/**
 * Applies a newly loaded file list; it changes views, so it has to run on the UI thread.
 */
class FileExplorerRefreshTask implements Runnable {
    final FileExplorerActivity activity;
    final List list;

    FileExplorerRefreshTask(FileExplorerActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        if(activity.isPrimaryAdapter()) {
            activity.switchListView();
        }

        // A null or empty list shows the empty view and turns multi-select off.
        if(list != null && list.size() > 0) {
            activity.fileAdapter.setItems(list);
            activity.fileAdapter.notifyDataSetChanged();
            // The saved position is restored only after the new items are set, so it indexes the
            // new list.
            activity.selectionHelper.restorePosition(activity.fileBrowser.getCurrentDir());

            activity.showEmptyView(false);
            // 更新多选状态
            activity.updateMultipleSupport(true);
        } else {
            // 没有文件则显示为空
            activity.showEmptyView(true);
            // 更新多选状态
            activity.updateMultipleSupport(false);
        }

        // 更新底部底栏
        activity.updateBottomBar(activity.mediaListView.getSelectedItemPosition());

        // Loading stays visible while a scan or category load is still running; only then is
        // loadCategory(false) called.
        activity.loadCategory(true);
        if(!ScanEngine.getInstance().isScanning() && !activity.isCategoryLoading()) {
            activity.hideLoading();
        } else {
            activity.loadCategory(false);
        }
    }
}
