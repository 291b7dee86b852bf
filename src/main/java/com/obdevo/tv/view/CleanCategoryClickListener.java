package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Clicks in the scanned list open that category's task; resultAdapter items must be CleanTask.
 */
class CleanCategoryClickListener implements AdapterView.OnItemClickListener {
    final CleanActivity activity;

    CleanCategoryClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showDetail(activity.resultAdapter.getItem(position));
    }
}
