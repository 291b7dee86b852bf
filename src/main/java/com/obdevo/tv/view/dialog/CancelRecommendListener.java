/*
 * Click handler that starts the recommended app's download or install through the recommend
 * dialog, then dismisses the dialog.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class CancelRecommendListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    CancelRecommendListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.downloadRecommended();
        this.dialog.dismiss();
    }
}
