/*
 * Ends the hub's busy state when the dialog it is attached to is dismissed, by any route.
 */
package com.obdevo.tv.view.menu;

import android.content.DialogInterface;

class ReleaseDismissListener implements DialogInterface.OnDismissListener {
    final FileInteractionHub owner;

    ReleaseDismissListener(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.endBusy();
    }
}
