/*
 * Keeps the path display of CleanActivity in step with the selected row of its category list. The
 * selected CleanItem goes to showPath, or null when nothing is selected.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.business.clean.CleanItem;

class CleanItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CleanActivity activity;

    CleanItemSelectedListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection changes while the list lacks focus are ignored, so the path follows only the
        // list the user is moving through.
        if(activity.categoryList.isFocused()) {
            CleanItem item = activity.categoryAdapter.getItem(position);
            activity.showPath(item);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.showPath(null);
    }
}
