/*
 * Shows how many AriaTask entries are running on the more screen's download tile, or nothing at
 * all.
 */
package com.obdevo.tv.view;

import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.download.aria.AriaTask;

import java.util.List;

/**
 * 下载管理块上显示进行中的 aria2 任务数
 */
class MoreAriaCallback implements ResultCallback<List<AriaTask>> {
    final MoreActivity activity;

    MoreAriaCallback(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<AriaTask> tasks) {
        TextView countView = (TextView) activity.findViewById(R.id.more_download_count);
        // Null and empty lists both clear the text, so no zero count is ever shown.
        if (tasks == null || tasks.isEmpty()) {
            countView.setText("");
        } else {
            // The list size fills the more_downloading format string, so three tasks pass 3.
            countView.setText(activity.getString(R.string.more_downloading, tasks.size()));
        }
    }
}
