/*
 * Click handler that looks up the BigOutdated task in the activity's cleanTask and passes the
 * result to showDetail.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.clean.CleanType;

class CleanBigOutdatedClickListener implements View.OnClickListener {
    final CleanActivity activity;

    CleanBigOutdatedClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDetail(activity.cleanTask.findTaskByType(CleanType.BigOutdated));
    }
}
