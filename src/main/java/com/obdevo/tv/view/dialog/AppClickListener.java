/*
 * Click handler bound to one row of the recommend dialog's app list at a fixed position. It opens
 * the adapter's AppInfo at that position, then dismisses the dialog.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.business.app.AppInfo;

class AppClickListener implements View.OnClickListener {
    final RecommendAppDialog dialog;
    final int position;

    AppClickListener(RecommendAppDialog dialog, int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.dialog.openApp((AppInfo) this.dialog.appAdapter.getItem(this.position));
        this.dialog.dismiss();
    }
}
