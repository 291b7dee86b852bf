package com.obdevo.tv.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.service.event.MountEvent;
import com.obdevo.tv.service.system.BackgroundService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class MountReceiver extends BroadcastReceiver {

    /**
     * Static, so the pending delayed scan of each volume path is shared by every receiver instance.
     */
    private static final Map<String, Timer> delayTimers = new HashMap<String, Timer>();


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 0 marks a mount and 1 an eject; any other action also posts 0.
            int action = 0;
            String type = intent.getAction();
            // The intent must carry a data URI; without one this throws and is logged.
            String path = intent.getData().getPath();
            switch (type) {
                case Intent.ACTION_MEDIA_MOUNTED:
                    scheduleVolumeScan(path);
                    break;
                case Intent.ACTION_MEDIA_EJECT:
                    notifyVolumeRemoved(path);
                    action = 1;
                    break;
            }
            MountEvent evt = new MountEvent(action, path);
            EventBus.post(evt);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void scheduleVolumeScan(String path) {
        Timer delayTimer = delayTimers.get(path);
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = new Timer();
        delayTimers.put(path, delayTimer);
        // The scan starts one second after mounting. A second mount of the same path within that
        // second cancels the first; other volumes keep their own pending scans.
        delayTimer.schedule(new MountDelayTask(MountReceiver.this, path), 1000);
    }

    private void notifyVolumeRemoved(String path) {
        // An eject cancels this volume's scan still waiting from a recent mount.
        Timer delayTimer = delayTimers.remove(path);
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        try {
            Intent i = new Intent(GlobalApplication.appContext,
                    BackgroundService.class);
            // Action 5 asks the service to remove this volume.
            i.putExtra("file_action", 5);
            i.putExtra("scan_volume_path", path);
            GlobalApplication.appContext.startService(i);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
