/*
 * Owns the app's main local HTTP server and routes its paths: /smb* to SMB streaming, /upload to
 * uploads, /action* to actions, and everything else to bundled assets. Start, stop and restart are
 * serialized on this object's lock. While the server runs, a Wi-Fi lock is held if Wi-Fi was
 * connected. restart stops the server on a background thread, waits a second and starts it again;
 * a restart requested in the meantime becomes a delayed ensureStarted.
 */
package com.obdevo.tv.business.server;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.http.ActionRequestHandler;
import com.obdevo.tv.business.http.AssetRequestHandler;
import com.obdevo.tv.business.http.SmbFileRequestHandler;
import com.obdevo.tv.business.http.UploadRequestHandler;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.protocol.HttpRequestHandler;

public class HttpServerManager {

    HttpServer server;

    /**
     * True from a restart request until its RestartTask has started the server again; it is read
     * and written under this object's lock.
     */
    boolean restarting;

    /**
     * First port tried; the listener falls back to up to ten higher ports.
     */
    private final int port = 56789;

    private static HttpServerManager instance = new HttpServerManager();

    private static WifiManager.WifiLock wifiLock = null;

    /**
     * Whether the last start bound a socket; stopServer clears it.
     */
    private boolean started;

    private HttpServerManager() {
        Map<String, HttpRequestHandler> handlers = new HashMap<>();
        handlers.put("/smb*", new SmbFileRequestHandler());
        handlers.put("/upload", new UploadRequestHandler());
        handlers.put("/action*", new ActionRequestHandler());
        handlers.put("*", new AssetRequestHandler());
        server = new HttpServer(AppConfig.listenHost, port, handlers);
    }

    public static HttpServerManager getInstance() {
        return instance;
    }

    final void startServer() {
        server.start();
        started = server.isBound();
    }

    /**
     * The lock is not reference counted, so any number of acquires is undone by the single release
     * in releaseWifiLock. Nothing is taken while Wi-Fi is disconnected, and any failure is logged.
     */
    final synchronized void acquireWifiLock() {
        try {
            if (NetworkUtils.isWifiConnected()) {
                if (wifiLock == null) {
                    WifiManager wm = (WifiManager) GlobalApplication.appContext.getSystemService(Context.WIFI_SERVICE);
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

    public String getServerUrl() {
        String url = "http://127.0.0.1:" + getPort();
        Log.e("本地服务器地址", url);
        return url;
    }

    public int getPort() {
        return server.getPort();
    }

    public synchronized void stopServer() {
        if (server.isRunning()) {
            server.stop();
        }
        started = false;
        releaseWifiLock();
    }

    public synchronized boolean ensureStarted() {
        if (!server.isRunning()) {
            startServer();
            acquireWifiLock();
            return true;
        }
        return false;
    }

    public synchronized void restart() {
        if (restarting) {
            // new Handler() binds to the calling thread's Looper, so this branch needs a thread
            // that has one.
            new Handler().postDelayed(new DelayedStartTask(this), 1000);
        } else {
            restarting = true;
            new Thread(new RestartTask(this)).start();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
