/*
 * Click handler that calls confirm on the given ActionSheet first and only afterwards hides it.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class ActionSheetConfirmListener implements View.OnClickListener {
    final ActionSheet dialog;

    ActionSheetConfirmListener(ActionSheet dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.confirm();
        this.dialog.hide();
    }
}
