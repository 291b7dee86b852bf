/*
 * Handles connectivity-change broadcasts. It initializes PushCore with the application context.
 * When NetworkUtils reports a usable network, it starts the service that answers the
 * "com.obdevo.XBPUSH" action, with an int extra "action" of 1. Every Throwable is caught and
 * logged, so a failure never leaves onReceive.
 */
package com.obdevo.pushsdk.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.pushsdk.tv.PushCore;
import com.obdevo.pushsdk.tv.util.ErrorLogger;
import com.obdevo.pushsdk.tv.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // PushCore is initialized for every broadcast, before the action check. The
            // startService call below goes through PushCore.appContext.
            PushCore.init(context.getApplicationContext());

            if(TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean networkOk = NetworkUtils.isNetworkAvailable();
                if (networkOk) {
                    Log.e("NetworkReceiver", "CONNECTIVITY_ACTION");
                    try {
                        Intent i = new Intent("com.obdevo.XBPUSH");
                        i.putExtra("action", 1);
                        PushCore.appContext.startService(i);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }

        } catch (Throwable e) {
            ErrorLogger.logThrowable(e);
        }
    }
}
