package com.obdevo.tv.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obdevo.tv.util.ErrorLogger;

import java.util.Timer;

public class ServerService extends Service {

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ServerService", "ServerService start");
        if (com.obdevo.tv.a_2.i){
            timer = new Timer();
            // 5 * 60 * 1000 = 300000 ms, so the first run comes five minutes after creation and
            // repeats every five minutes.
            timer.schedule(new b_2(this), 5 * 60 * 1000, 5 * 60 * 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(0, null);

        if (intent != null){
            try{
                // A missing "file_action" extra counts as action 1; values other than 1 to 3 do
                // nothing.
                switch (intent.getIntExtra("file_action",1)){
                    case 1:
                        com.obdevo.tv.business.e.a_2.b().e();
                        break;
                    case 2:
                        com.obdevo.tv.business.e.a_2.b().d();
                        break;
                    case 3:
                        com.obdevo.tv.business.e.a_2.b().c();
                        break;
                }
            }catch (Exception e){
                ErrorLogger.log(e);
            }
        }
        // START_STICKY has the system recreate the service after it is killed and redeliver a null
        // intent, which is why the intent is null-checked above.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        com.obdevo.tv.business.e.f.a().e();
        Log.e("ServerService", "ServerService stop");
    }

}
