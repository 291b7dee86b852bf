/*
 * Applies a freshly loaded file list to FileExplorerActivity. It switches the list view away from
 * the primary adapter, fills the file adapter, restores the remembered selection for the current
 * path, sets the empty state and title, and updates the footer for the selected row. Loading stays
 * visible while either scan is still running.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.scan.mime.ScanEngine;

import java.util.List;

class FileExplorerRefreshTask implements Runnable {
    final FileExplorerActivity activity;
    final List list;

    FileExplorerRefreshTask(FileExplorerActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // The list view is switched only while the primary adapter is active, so a second run
        // leaves the view as it is.
        if(activity.isPrimaryAdapter()) {
            activity.switchListView();
        }

        // A null list and an empty list are both treated as empty. In that case the adapter keeps
        // its old items and only the empty state is shown.
        if(list != null && list.size() > 0) {
            activity.fileAdapter.setItems(list);
            activity.fileAdapter.notifyDataSetChanged();
            // Restoring after notifyDataSetChanged makes the remembered position refer to the new
            // items. It pairs with the remember call made on item click.
            activity.selectionHelper.restore(activity.fileBrowser.getCurrentPath());

            FileExplorerActivity.updateEmptyStateWrapper(activity, false);
            // 更新多选状态
            FileExplorerActivity.updateTitleWrapper(activity, true);
        } else {
            // 没有文件则显示为空
            FileExplorerActivity.updateEmptyStateWrapper(activity, true);
            // 更新多选状态
            FileExplorerActivity.updateTitleWrapper(activity, false);
        }

        // 更新底部底栏
        FileExplorerActivity.showItemInfoWrapper(activity, activity.currentListView.getSelectedItemPosition());

        // loadCategory(true) runs every time. loadCategory(false) follows only while the scan
        // engine or the SMB scan is still running, and hideLoading runs only when neither is.
        activity.loadCategory(true);
        if(!ScanEngine.getInstance().isScanning() && !activity.isSmbScanning()) {
            activity.hideLoading();
        } else {
            activity.loadCategory(false);
        }
    }
}
