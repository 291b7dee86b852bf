/*
 * Reacts only to media scanner scan file broadcasts. It takes the file path from the intent's data
 * URI, logs it, and starts BackgroundService with an "action" extra of 4 and the path in
 * "scan_path". Other actions are ignored.
 */
package com.obdevo.tv.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.system.service.BackgroundService;

public class MediaScannerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "android.intent.action.MEDIA_SCANNER_SCAN_FILE":
                try {
                    // A broadcast without data throws on getPath, and the catch below logs it.
                    Uri uri = intent.getData();
                    String path = uri.getPath();
                    Log.e("", "MediaScannerReceiver scan path = " + path);
                    Intent i = new Intent(GlobalApplication.appContext,
                            BackgroundService.class);
                    i.putExtra("action", 4);
                    i.putExtra("scan_path", path);
                    GlobalApplication.appContext.startService(i);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
        }
    }
}
