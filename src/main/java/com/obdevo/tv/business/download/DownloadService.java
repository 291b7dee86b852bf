/*
 * Runs download commands sent to it as intents: the integer extra "down_action" selects start (2),
 * stop-and-remove (3) or remove (4), and "down_url" and "down_path" supply the target. All work
 * goes to DownloadManager, and exceptions are logged. The service cannot be bound, and it asks to
 * be restarted if the system kills it.
 */
package com.obdevo.tv.business.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdevo.tv.util.ErrorLogger;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent can be null, and then nothing is done.
        if (intent != null) {
            try {
                // With no extra the value is 1, which matches no case, so no action is taken.
                int action = intent.getIntExtra("down_action", 1);
                switch (action) {
                    case 2:
                        String url = intent.getStringExtra("down_url");
                        String path = intent.getStringExtra("down_path");
                        DownloadManager.getInstance().startTask(url, path);
                        break;

                    // Stops the transfer before removing the task and deleting its file.
                    case 3:
                        String urlStop = intent.getStringExtra("down_url");
                        DownloadManager.getInstance().stopTask(urlStop);
                        DownloadManager.getInstance().removeTask(urlStop, true);
                        break;
                    case 4:
                        String urlDelete = intent.getStringExtra("down_url");
                        DownloadManager.getInstance().removeTask(urlDelete, true);
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent is handled above.
        return START_STICKY;
    }
}
