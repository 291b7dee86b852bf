/*
 * Confirm handler of the leave-selection prompt: it dismisses the prompt, then clears the hub's
 * selection.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * Confirms leaving the multi-select mode: closes the dialog and clears the selection.
 */
class ClosePanelClickListener implements View.OnClickListener {
    final FileInteractionHub owner;
    final ConfirmDialog dialog;

    ClosePanelClickListener(FileInteractionHub hub, ConfirmDialog confirmDialog) {
        this.owner = hub;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the prompt is already gone when clearSelection updates the hub.
        this.dialog.dismiss();
        this.owner.clearSelection();
    }
}
