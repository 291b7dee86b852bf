/*
 * Routes a cancel of the photo info dialog, such as a BACK press, through dismissInfo so that it
 * ends the same way as the close button.
 */
package com.obdevo.tv.view;

import android.content.DialogInterface;

class InfoDismissListener implements DialogInterface.OnCancelListener {
    final PhotoViewActivity activity;

    InfoDismissListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissInfo();
    }
}
