/*
 * Runs an Android service that controls the HTTP server through HttpServerManager according to the
 * integer "file_action" intent extra. 1 (also the default when the extra is absent) calls
 * ensureStarted, 2 calls restart, 3 calls stopServer, and other values do nothing. When
 * AppConfig.foregroundEnabled is set, a Timer runs ServerCheckTask periodically. onDestroy cancels
 * that timer, leaves the foreground and stops SmbHttpServer.
 */
package com.obdevo.tv.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.business.server.SmbHttpServer;
import com.obdevo.tv.util.ErrorLogger;

import java.util.Timer;

public class ServerService extends Service {

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ServerService", "ServerService start");
        if (AppConfig.foregroundEnabled){
            timer = new Timer();
            // 5 * 60 * 1000 = 300000 ms, so the first check runs after five minutes and then every
            // five minutes.
            timer.schedule(new ServerCheckTask(this), 5 * 60 * 1000, 5 * 60 * 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system may pass a null intent, which is ignored here.
        if (intent != null){
            try{
                switch (intent.getIntExtra("file_action",1)){
                    case 1:
                        HttpServerManager.getInstance().ensureStarted();
                        break;
                    case 2:
                        HttpServerManager.getInstance().restart();
                        break;
                    case 3:
                        HttpServerManager.getInstance().stopServer();
                        break;
                }
            }catch (Exception e){
                // The exception is logged and swallowed so that START_STICKY is still returned.
                ErrorLogger.log(e);
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when foregroundEnabled was false in onCreate.
        if (timer != null) {
            timer.cancel();
        }
        stopForeground(true);
        SmbHttpServer.getInstance().stop();
        Log.e("ServerService", "ServerService stop");
    }

}
