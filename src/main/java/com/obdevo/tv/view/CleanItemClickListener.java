/*
 * Item click handler for the category list of CleanActivity. The clicked position is resolved
 * through categoryAdapter, and the item is passed to toggleItem.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.business.clean.CleanItem;

/**
 * Toggles the clicked item's selection; categoryAdapter items must be CleanItem.
 */
class CleanItemClickListener implements AdapterView.OnItemClickListener {
    final CleanActivity activity;

    CleanItemClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the AdapterView, so the list must be backed by
        // categoryAdapter for the lookup to match.
        activity.toggleItem(activity.categoryAdapter.getItem(position));
    }
}
