/*
 * Closes the hub's info dialog when the attached view is clicked.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FileInteractionHub owner;

    CloseClickListener(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismissInfoDialog();
    }
}
