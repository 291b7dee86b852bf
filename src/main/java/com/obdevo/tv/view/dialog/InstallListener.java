/*
 * A click dismisses the RecommendAppDialog this listener holds; no install or other action is
 * started here.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class InstallListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    InstallListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The cancel button only closes the dialog.
        this.dialog.dismiss();
    }
}
