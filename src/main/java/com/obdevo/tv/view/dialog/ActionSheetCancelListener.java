/*
 * Click handler that first hides the given ActionSheet and then cancels it, whichever view was
 * clicked.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class ActionSheetCancelListener implements View.OnClickListener {
    final ActionSheet dialog;

    ActionSheetCancelListener(ActionSheet dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.hide();
        this.dialog.cancel();
    }
}
