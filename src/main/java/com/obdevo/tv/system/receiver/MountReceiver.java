/*
 * Handles storage-media broadcasts by mapping the action to a mount or a removal. On mount it may
 * show a scan dialog, refreshes the known volumes, asks BackgroundService to handle the new volume
 * (action extra 3) and posts IndexedPathMessage type 0. On removal it asks the service to drop the
 * volume (action 5), removes it from StorageUtils, closes any open dialog and, for eject only,
 * posts IndexedPathMessage type 1. The dialog lives in a static field that DismissListener nulls
 * on dismiss.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.dialog.VolumeScanDialog;

public class MountReceiver extends BroadcastReceiver {
    /**
     * Static and package-private, so DismissListener can clear it and at most one scan dialog is
     * tracked across receiver instances.
     */
    static VolumeScanDialog dialog;
    /**
     * The dialog is shown before the scan request; a failed service start is only logged, so the
     * mount message is still posted.
     */
    private synchronized void onVolumeMounted(String volume){
        showScanDialog(volume);
        StorageUtils.refreshVolumes();
        try{
            Intent intent=new Intent(GlobalApplication.appContext, BackgroundService.class);
            intent.putExtra("action",3);
            intent.putExtra("scan_volume_path",volume);
            GlobalApplication.appContext.startService(intent);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
        EventBus.post(new IndexedPathMessage(0,volume));
    }
    /**
     * broadcast is true only for ACTION_MEDIA_EJECT; the removed, bad-removal and unmounted
     * actions clean up locally without posting a message.
     */
    private void onVolumeRemoved(String volume,boolean broadcast){
        requestRescan(volume);
        StorageUtils.removeVolume(volume);
        if(dialog!=null&&dialog.isShowing()){
            // A failed dismiss is ignored; DismissListener clears the field when a dismiss does go
            // through.
            try {
                dialog.dismiss();
            }catch (Exception ignore){
            }
        }
        if(broadcast){
            EventBus.post(new IndexedPathMessage(1,volume));
        }
    }
    private void showScanDialog(String volume){
        try{
            // With the preference off, no dialog is shown, but the rest of the mount handling
            // still runs.
            if(!AppPreferences.isShowUpdateDialog()){
                return;
            }
            // Any dialog that is still showing is closed first, so only one is on screen.
            if(dialog !=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            dialog =new VolumeScanDialog(volume);
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.show();
        }catch(Throwable ignore){
        }
    }
    private void requestRescan(String volume){
        try {
            Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
            intent.putExtra("action", 5);
            intent.putExtra("scan_volume_path", volume);
            GlobalApplication.appContext.startService(intent);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Stays -1 for any action not listed, so the second switch does nothing.
            int type=-1;
            String action=intent.getAction();
            String path=intent.getData().getPath();
            Log.e("MountReceiver","action =" + action);
            switch(action){
                case Intent.ACTION_MEDIA_MOUNTED:
                    type=0;
                    break;
                case Intent.ACTION_MEDIA_EJECT:
                    type=1;
                    break;
                case Intent.ACTION_MEDIA_REMOVED:
                    type=2;
                    break;
                case Intent.ACTION_MEDIA_BAD_REMOVAL:
                    type=3;
                    break;
                case Intent.ACTION_MEDIA_UNMOUNTED:
                    type=4;
                    break;
            }
            switch(type){
                case 0:
                    onVolumeMounted(path);
                    break;
                case 1:
                    onVolumeRemoved(path, true);
                    break;
                case 2:
                case 3:
                case 4:
                    onVolumeRemoved(path, false);
                    break;
            }
        }catch(Throwable e){
            ErrorLogger.logThrowable(e);
        }
    }
}
