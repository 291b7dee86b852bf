/*
 * Shows the path of the category list's selected item when the list gains focus, and clears it
 * with null when focus leaves.
 */
package com.obdevo.tv.view;

import android.view.View;

class CleanListFocusListener implements View.OnFocusChangeListener {
    final CleanActivity activity;

    CleanListFocusListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            int pos = activity.categoryList.getSelectedItemPosition();
            // With no selection the position is -1, so the first item is shown instead. This
            // expects the adapter to hold at least one item.
            if(pos < 0) {
                pos = 0;
            }
            activity.showPath(activity.categoryAdapter.getItem(pos));
        } else {
            activity.showPath(null);
        }
    }
}
