/*
 * Clears MountReceiver's shared dialog reference when that dialog closes, so the receiver no
 * longer treats it as showing.
 */
package com.obdevo.tv.system.receiver;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener{
    private final MountReceiver receiver;
    public DismissListener(MountReceiver receiver){
        this.receiver=receiver;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        MountReceiver.dialog =null;
    }
}
