/*
 * Back handler for the file explorer. It first steps the file browser back one level and leaves
 * the screen only if that step fails.
 */
package com.obdevo.tv.view;

import android.view.View;

class FileExplorerBackClickListener implements View.OnClickListener {
    final FileExplorerActivity activity;

    FileExplorerBackClickListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(!activity.fileBrowser.navigateBack()) {
            // 返回失败，表示已经无法再返回了
            activity.onBackPressed();
        }
    }
}
