/*
 * Forwards every focus gain and loss of a file explorer cell, together with the view, to
 * updateFocusSelection on the screen.
 */
package com.obdevo.tv.view;

import android.view.View;

class FileExplorerCellFocusListener implements View.OnFocusChangeListener {
    final FileExplorerActivity activity;

    FileExplorerCellFocusListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.updateFocusSelection(v, hasFocus);
    }
}
