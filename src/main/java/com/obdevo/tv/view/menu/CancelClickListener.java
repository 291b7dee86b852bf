/*
 * Handles a click on a cancel control by asking the hub for its shared file operation and
 * cancelling it, but only while that operation reports it is still running.
 */
package com.obdevo.tv.view.menu;

import android.util.Log;
import android.view.View;

import com.obdevo.tv.business.fileop.FileOperation;

class CancelClickListener implements View.OnClickListener {
    final FileInteractionHub owner;

    CancelClickListener(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onClick(View v) {
        Log.e("file operate", "[UI]cancel event");
        FileOperation manager = this.owner.getOperationManager();
        if (manager.isRunning()) {
            manager.cancel();
        }
    }
}
