/*
 * Runs scan work in an unbound started service, one operation per start request. It reads the
 * integer "file_action" extra and sends it to ScanController, SingleFileScanner,
 * ScanSessionManager, the event bus or ScanEventHub. Path arguments come from the
 * "scan_volume_path" and "scan_path" extras. Any exception from a request is logged and swallowed.
 * Returning START_NOT_STICKY means the system does not recreate the service just to redeliver a
 * request. onDestroy releases the session manager.
 */
package com.obdevo.tv.service.system;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.service.event.StatusEvent;
import com.obdevo.tv.service.hub.ScanEventHub;
import com.obdevo.tv.service.hub.session.ScanSessionManager;
import com.obdevo.tv.service.scan.ScanController;
import com.obdevo.tv.service.scan.ScanType;
import com.obdevo.tv.service.scan.SingleFileScanner;

public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they can only send work through startService
        // intents.
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing but still returns START_NOT_STICKY.
        if (intent != null) {
            try {
                // A missing "file_action" extra means 1, a full scan; values outside 1 to 10 match
                // no case and do nothing.
                int action = intent.getIntExtra("file_action", 1);
                String volume_path;
                switch (action) {
                    case 1:
                        ScanController.getInstance().scanAll();
                        break;
                    case 2:
                        volume_path = intent.getStringExtra("scan_volume_path");
                        ScanController.getInstance().scanVolume(volume_path);
                        break;
                    case 3:
                        volume_path = intent.getStringExtra("scan_volume_path");
                        ScanController.getInstance().rescanVolume(volume_path);
                        break;
                    case 4:
                        volume_path = intent.getStringExtra("scan_volume_path");
                        String scan_path = intent.getStringExtra("scan_path");
                        // A null or empty volume path scans "scan_path" on its own; otherwise that
                        // path is scanned within the given volume.
                        if (TextUtils.isEmpty(volume_path)) {
                            ScanController.getInstance().scanPath(scan_path);
                        } else {
                            ScanController.getInstance().scanVolumePath(volume_path, scan_path);
                        }
                        break;
                    case 5:
                        volume_path = intent.getStringExtra("scan_volume_path");
                        ScanController.getInstance().removeVolume(volume_path);
                        break;
                    case 6:
                        // "scan_type" holds a ScanType ordinal, ALL when absent; an index outside
                        // the enum throws, and the catch below logs it.
                        int type_index = intent.getIntExtra("scan_type", ScanType.ALL
                                .ordinal());
                        ScanType type = ScanType.values()[type_index];
                        ScanController.getInstance().scanByType(type);
                        break;
                    case 7:
                        ScanController.getInstance().stopScan();
                        break;
                    case 8:
                        // Each request with action 8 posts a StatusEvent with code 2 and registers
                        // another new listener that holds this service.
                        EventBus.post(new StatusEvent(null, 2));
                        ScanEventHub.getInstance().addListener(new ScanEventListener(BackgroundService.this));
                        break;
                    case 9:
                        // The variable is reused here, and it holds the single file path from
                        // "scan_path", not a volume.
                        volume_path = intent.getStringExtra("scan_path");
                        SingleFileScanner.getInstance().scan(volume_path);
                        break;
                    case 10:
                        ScanSessionManager.getInstance().check();
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the framework teardown, so any later scan request starts a new service
        // instance.
        ScanSessionManager.getInstance().release();
    }

}
