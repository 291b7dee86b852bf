/*
 * A long-lived service that keeps a storage-mount receiver registered, optionally runs in the
 * foreground, and carries out work requests sent to it as start intents. Each request carries an
 * integer "action" extra, which onStartCommand maps to scan-engine, SMB-scanner or HTTP-server
 * calls. onCreate does the one-time setup, and onDestroy unregisters the receiver and stops both
 * HTTP servers. Callers such as MountReceiver must use the same extra keys: "action",
 * "scan_volume_path", "scan_path" and "scan_type".
 */
package com.obdevo.tv.system.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.business.scan.mime.ScanManager;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ServiceEvent;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.business.server.SmbHttpServer;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.business.smb.SmbVideoScanner;
import com.obdevo.tv.system.receiver.MountReceiver;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.WowActivity;

public class BackgroundService extends Service {
    /**
     * Non-null only while registered, which prevents double registration and lets onDestroy
     * unregister exactly once.
     */
    private MountReceiver mountReceiver;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private  void registerMountReceiver(){
        if(mountReceiver ==null){
            IntentFilter filter=new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // A filter with no data scheme matches only intents without data, and media broadcasts
            // carry a file URI, so this scheme is required for any of these actions to arrive.
            filter.addDataScheme("file");
            mountReceiver =new MountReceiver();
            registerReceiver(mountReceiver,filter);
        }
    }
    /**
     * Runs only when AppConfig.foregroundEnabled is set; onDestroy checks the same flag before
     * stopForeground.
     */
    private void startForegroundNotification(){
        if(AppConfig.foregroundEnabled){
            NotificationManager nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            Notification notify=new Notification();
            notify.flags=Notification.FLAG_ONGOING_EVENT;
            nm.notify(2131361792, notify);
            startForeground(2131361800, notify);
        }
    }
    /**
     * WowActivity opens only when the "enable_wow" config parameter is exactly "1"; NEW_TASK is
     * required because the start comes from the application context.
     */
    private void openWowIfEnabled(){
        String wowStatus=AnalyticsHelper.getConfigParam("enable_wow");
        if(!TextUtils.isEmpty(wowStatus)&&wowStatus.equals("1")){
            Intent intent=new Intent(GlobalApplication.appContext, WowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.appContext.startActivity(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("BackgroundService","BackgroundService start");
        // Steps run in order, and a throw skips the remaining ones; it is logged, so the service
        // is still created.
        try{
            startForegroundNotification();
            registerMountReceiver();
            AriaManager.getInstance().startIfNeeded();
            openWowIfEnabled();
        }catch(Throwable e){
            ErrorLogger.logThrowable(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled so that a later onCreate registers a new receiver.
        if(mountReceiver!=null){
            unregisterReceiver(mountReceiver);
            mountReceiver=null;
        }
        if(AppConfig.foregroundEnabled){
            stopForeground(true);
        }
        HttpServerManager.getInstance().stopServer();
        SmbHttpServer.getInstance().stop();
        Log.e("BackgroundService","BackgroundService stop");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent, which carries no
        // request.
        if(intent==null){
            return START_STICKY;
        }
        try{
            String volume;
            FileType fileType;
            // the "action" extra selects the work to run
            int action=intent.getIntExtra("action",0);
            switch(action){
                case 1:
                    ScanEngine.getInstance().scanAll();
                    break;
                case 2:
                    volume=intent.getStringExtra("scan_volume_path");
                    ScanEngine.getInstance().scanVolume(volume);
                    break;
                // Codes 3 and 5 are the mount and removal requests sent by MountReceiver.
                case 3:
                    volume=intent.getStringExtra("scan_volume_path");
                    ScanEngine.getInstance().onVolumeMounted(volume);
                    break;
                case 4:
                    volume=intent.getStringExtra("scan_volume_path");
                    String path=intent.getStringExtra("scan_path");
                    // Without a volume only the path is scanned; otherwise the path is scanned
                    // within that volume.
                    if(TextUtils.isEmpty(volume)){
                        ScanEngine.getInstance().scanPath(path);
                    }else{
                        ScanEngine.getInstance().scanVolumePath(volume, path);
                    }
                    break;
                case 5:
                    volume=intent.getStringExtra("scan_volume_path");
                    ScanEngine.getInstance().onVolumeRemoved(volume);
                    break;
                case 6:
                    // scan_type is a FileType ordinal and defaults to ALL; an index out of range
                    // throws and is logged below.
                    int typeIndex=intent.getIntExtra("scan_type", FileType.ALL.ordinal());
                    fileType=FileType.values()[typeIndex];
                    ScanEngine.getInstance().scanType(fileType);
                    break;
                case 7:
                    ScanEngine.getInstance().rescanAll();
                    break;
                case 8:
                    // A ServiceEvent with code 2 is posted before the SMB device refresh starts,
                    // and the refresh result goes to DeviceRefreshCallback with this service.
                    EventBus.post(new ServiceEvent(null,2));
                    SmbDeviceManager.getInstance().refreshDevices(new DeviceRefreshCallback(this));
                    break;
                case 9:
                    String filePath=intent.getStringExtra("scan_path");
                    ScanManager.getInstance().scanPath(filePath);
                    break;
                case 11:
                    volume=intent.getStringExtra("scan_volume_path");
                    String folder=intent.getStringExtra("scan_path");
                    // When the caller gives no volume, it is derived from the folder path.
                    if(TextUtils.isEmpty(volume)){
                        volume= StorageUtils.getStoragePath(folder);
                    }
                    ScanEngine.getInstance().updateFolder(volume,folder);
                    break;
                case 12:
                    SmbVideoScanner.getInstance().rescanIfNeeded();
                    break;
                case 13:
                    SmbVideoScanner.getInstance().rescan();
                    break;
                case 14:
                    String smbFile=intent.getStringExtra("scan_path");
                    SmbVideoScanner.getInstance().scheduleRefresh(smbFile);
                    break;
                // Codes 21 and 22 ensure or restart the HTTP server, and 23 and 24 start or
                // restart the SMB HTTP server; onDestroy stops both.
                case 21:
                    HttpServerManager.getInstance().ensureStarted();
                    break;
                case 22:
                    HttpServerManager.getInstance().restart();
                    break;
                case 23:
                    SmbHttpServer.getInstance().start();
                    break;
                case 24:
                    SmbHttpServer.getInstance().restart();
                    break;
            }
        }catch(Throwable e){
            ErrorLogger.logThrowable(e);
        }
        return START_STICKY;
    }
}
