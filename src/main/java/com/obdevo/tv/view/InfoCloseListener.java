/*
 * Close button of the photo info panel. It calls dismissInfo, the same path that
 * InfoDismissListener takes on cancel.
 */
package com.obdevo.tv.view;

import android.view.View;

class InfoCloseListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    InfoCloseListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissInfo();
    }
}
