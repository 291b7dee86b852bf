/*
 * Handles connectivity-change broadcasts and ignores any other action. When the network is
 * available, it starts BackgroundService with an "action" extra of 22. It then posts a
 * NetworkChangedEvent on the app's event bus, whether or not the network came up. Failures are
 * logged, not thrown out of onReceive.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AppUtil;
import com.obdevo.tv.util.ErrorLogger;

/**
 * 监听网络状态
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // TextUtils.equals tolerates a null action, so a broadcast without an action falls
            // through and does nothing.
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (AppUtil.isNetworkAvailable()) {
                    Log.e("NetworkReceiver", "CONNECTIVITY_ACTION");
                    // 通知后台服务处理网络变化
                    try {
                        // Starting the service has its own catch, so if it fails the event below
                        // is still posted.
                        Intent serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                        serviceIntent.putExtra("action", 22);
                        GlobalApplication.appContext.startService(serviceIntent);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }

                // NetworkChangedEvent is posted on every connectivity broadcast, including loss of
                // network; only the service start depends on the network being available.
                EventBus.post(new NetworkChangedEvent());
            }
        } catch (Throwable e) {
            // Catching Throwable rather than Exception means even errors raised while checking the
            // network or posting are logged here instead of leaving onReceive.
            ErrorLogger.logThrowable(e);
        }
    }
}
