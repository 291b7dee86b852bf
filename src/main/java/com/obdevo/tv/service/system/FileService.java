/*
 * Dispatches integer action codes sent with start intents to scanning work, mostly in the
 * ScanController singleton, plus a music scan through ScanManager and a volume watcher. Each start
 * command reads "file_action", pulls the path or type extras that action needs, and makes one
 * call. The service never binds and asks not to be restarted. A single static VolumeWatcher is
 * shared by the process: action 10 creates it, onDestroy stops and clears it, and getCurrentPath
 * reads it.
 */
package com.obdevo.tv.service.system;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.service.event.TaskMessage;
import com.obdevo.tv.service.media.watcher.VolumeWatcher;
import com.obdevo.tv.service.media.ScanManager;
import com.obdevo.tv.service.scan.ScanType;
import com.obdevo.tv.service.scan.ScanController;

public class FileService extends Service {

    /**
     * Static, so it outlives any one service instance; it is null until action 10 runs and again
     * after onDestroy.
     */
    private static VolumeWatcher watcher;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent runs no action and the service just returns START_NOT_STICKY.
        if (intent != null) {
            // A missing "file_action" extra defaults to 1, so a bare start intent cleans the
            // database.
            int functionCode = intent.getIntExtra("file_action", 1);
            switch (functionCode) {
                case 1: {
                    ScanController.getInstance()
                            .cleanDatabase();
                }
                break;
                case 2: {
                    String mountPath = intent.getStringExtra("scan_volume_path");
                    ScanController.getInstance().onVolumeMounted(mountPath);
                }
                break;
                case 3: {
                    String removePath =
                            intent.getStringExtra("scan_volume_path");
                    ScanController.getInstance().onVolumeRemoved(removePath);
                }
                break;
                case 4: {
                    String volumePath =
                            intent.getStringExtra("scan_volume_path");
                    String filePath = intent.getStringExtra("scan_path");
                    // A null or empty volume path falls back to scanning the file path alone;
                    // otherwise both paths are passed.
                    if (TextUtils.isEmpty(volumePath)) {
                        ScanController.getInstance().scanPath(filePath);
                    } else {
                        ScanController.getInstance()
                                .scanVolumePath(volumePath, filePath);
                    }
                }
                break;
                case 5: {
                    ScanController.getInstance().stopScan();
                }
                break;
                case 6: {
                    // The extra must be a valid ScanType ordinal, since it indexes values()
                    // directly; when absent it defaults to ALL.
                    int scanType =
                            intent.getIntExtra("scan_type", ScanType.ALL.ordinal
                                    ());
                    ScanType scanTypeEnum = ScanType.values()[scanType];
                    ScanController.getInstance()
                            .startScan(scanTypeEnum);
                }
                break;
                case 7: {
                    ScanController.getInstance()
                            .resumeScan();
                }
                break;
                case 8: {
                    // The TaskMessage with code 2 is posted before the music scan starts, and the
                    // callback is given this service.
                    EventBus.post(new TaskMessage(null, 2));
                    ScanManager.getInstance()
                            .scanMusic(new ScanCallback(this));
                }
                break;
                case 9: {
                    String filePath =
                            intent.getStringExtra("scan_path");
                    ScanController.getInstance().onPathDeleted(filePath);
                }
                break;

                case 10:
                {
                    // only one watcher is kept for the whole process
                    if(watcher == null){
                        watcher = new VolumeWatcher();
                        watcher.start();
                    }
                }
                break;
                default:
                    break;
            }

        }
        return Service.START_NOT_STICKY;/* if we get killed, after returning from here,
                                    don't restart */
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and clearing the field lets a later action 10 create and start a fresh watcher.
        if(watcher != null){
            watcher.stopWatching();
            watcher = null;
        }
    }

    /**
     * Gives null when no watcher is running, otherwise the watcher's current path.
     */
    public static String getCurrentPath(){
        if(watcher == null)
            return null;
        return watcher.getCurrentPath();
    }
}
