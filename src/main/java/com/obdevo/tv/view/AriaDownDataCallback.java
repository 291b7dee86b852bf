/*
 * Splits a loaded list of download items between the two pages of AriaDownActivity. Items whose
 * task state is Success go to the right adapter, and all others go to the left. Both adapters are
 * refreshed, both lists are made visible and the hint view is hidden.
 */
package com.obdevo.tv.view;

import android.util.Log;
import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.view.model.ListItem;

import java.util.ArrayList;
import java.util.List;

class AriaDownDataCallback implements ResultCallback<List<ListItem>> {
    final AriaDownActivity activity;

    AriaDownDataCallback(AriaDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<ListItem> data) {
        // A null result only logs an error and leaves the adapters and the visibility of the views
        // unchanged.
        if (data != null) {
            List<ListItem> unfinishedItems = new ArrayList<ListItem>();
            List<ListItem> finishedItems = new ArrayList<ListItem>();
            for (ListItem item : data) {
                // Each item must carry a non-null task. The state is compared by identity with the
                // Success enum constant.
                if (item.task.getState() == DownloadState.Success) {
                    finishedItems.add(item);
                } else {
                    unfinishedItems.add(item);
                }
            }

            // Each call hands the adapters new lists, so earlier results are replaced, not merged.
            activity.leftAdapter.setItems(unfinishedItems);
            activity.leftAdapter.notifyDataSetChanged();

            activity.rightAdapter.setItems(finishedItems);
            activity.rightAdapter.notifyDataSetChanged();

            activity.rightList.setVisibility(View.VISIBLE);
            activity.leftList.setVisibility(View.VISIBLE);
            activity.hintView.setVisibility(View.GONE);
        } else {
            Log.e("AriaDownActivity", "发生异常, 此处不能为空");
        }
    }
}
