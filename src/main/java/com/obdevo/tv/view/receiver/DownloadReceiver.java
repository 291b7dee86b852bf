package com.obdevo.tv.view.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.download.SystemDownload;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.system.service.BackgroundService;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // -1 is the default when the broadcast carries no download id, so such broadcasts are
            // ignored.
            if (downloadId != -1) {
                SystemDownload downloadInfo = SystemDownload.query(context, downloadId);
                if (downloadInfo != null) {
                    // Posted for every found download, whatever the value checked below.
                    EventBus.post(downloadInfo);
                    if (downloadInfo.status == DownloadManager.STATUS_SUCCESSFUL){
                        // startService can throw, such as IllegalStateException while the app is
                        // in the background; catching it keeps the receiver from crashing.
                        try {
                            Intent in = new Intent(GlobalApplication.appContext,BackgroundService.class);
                            in.putExtra("action",1);
                            GlobalApplication.appContext.startService(in);
                        } catch (Exception e){
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        }else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        }
    }
}
