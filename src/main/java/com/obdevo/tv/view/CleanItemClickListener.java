package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.business.clean.CleanItem;

/**
 * Opens the detail of the clicked category; categoryAdapter items must be CleanItem.
 */
class CleanItemClickListener implements AdapterView.OnItemClickListener {
    final CleanActivity activity;

    CleanItemClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showDetail((CleanItem) activity.categoryAdapter.getItem(position));
    }
}
