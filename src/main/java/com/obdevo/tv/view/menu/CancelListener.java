/*
 * Reacts to the dialog it is attached to being cancelled by telling the hub to dismiss its info
 * dialog.
 */
package com.obdevo.tv.view.menu;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final FileInteractionHub owner;

    CancelListener(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.dismissInfoDialog();
    }
}
