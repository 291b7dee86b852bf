package com.obdevo.tv.business.server;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obdevo.pushsdk.net.http.PushHttpRequest;
import com.obdevo.pushsdk.net.http.PushHttpResponse;
import com.obdevo.pushsdk.net.http.PushServerList;
import com.obdevo.pushsdk.net.http.RequestListener;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;

public class SmbHttpServer implements RequestListener {

    private static SmbHttpServer instance = new SmbHttpServer();

    boolean ready;

    private PushServerList clientRegistry = new PushServerList();

    private static WifiManager.WifiLock wifiLock = null;

    private ServerStartThread listenerThread;

    private int port = 57888;

    public static SmbHttpServer getInstance() {
        return instance;
    }

    private synchronized void acquireWifiLock() {
        try {
            if (NetworkUtils.isWifiConnected()) {
                if (wifiLock == null) {
                    Context applicationContext = GlobalApplication.appContext;
                    WifiManager wm = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
                    wifiLock = wm.createWifiLock("xb_http_smb");
                    wifiLock.setReferenceCounted(false);
                }
                wifiLock.acquire();
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    private synchronized void releaseWifiLock() {
        try {
            if (wifiLock != null) {
                wifiLock.release();
                wifiLock = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void onRequest(PushHttpRequest request) {
        PushHttpResponse smbResponse = null;
        try {
            String url = request.getUri();
            Log.e("Server", "request " + url);
            if (!url.startsWith("/smb")) {
                request.replyUnsupported();
                return;
            }
            smbResponse = SmbFileBusiness.getInstance().buildSmbRequest(url);
            if (smbResponse != null) {
                request.send(smbResponse);
            } else {
                request.replyFailure();
            }
        } catch (Throwable error) {
            request.replyFailure();
            ErrorLogger.log(error);
        } finally {
            try {
                if (smbResponse != null && smbResponse.getStream() != null) {
                    smbResponse.getStream().close();
                }
                if (request.getSocket() != null) {
                    request.getSocket().close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public String getServerUrl() {
        return "http://127.0.0.1:" + clientRegistry.getServer(0).getPort();
    }

    public PushServerList getClientRegistry() {
        return clientRegistry;
    }

    public int getPort() {
        return port;
    }

    public synchronized void stop() {
        try {
            if (listenerThread != null) {
                listenerThread.interrupt();
                listenerThread = null;
            }
            PushServerList connectClientRegistry = getClientRegistry();
            connectClientRegistry.stop();
            connectClientRegistry.close();
            connectClientRegistry.clear();
            releaseWifiLock();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public synchronized boolean start() {
        if (listenerThread == null) {
            listenerThread = new ServerStartThread(this);
            listenerThread.start();
            acquireWifiLock();
            return true;
        }
        return false;
    }

    public synchronized void restart() {
        stop();
        start();
    }
}
