/*
 * Singleton that owns a second HttpServer serving only /smb* paths. start launches one
 * ServerStartThread to bind and run the server, and takes a Wi-Fi lock when Wi-Fi is connected. A
 * second start returns false until stop clears the thread. stop interrupts any start thread, stops
 * the server, clears ready and releases the lock; restart is stop followed by start.
 */
package com.obdevo.tv.business.server;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.http.SmbFileRequestHandler;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;

import java.util.Collections;

import org.apache.http.protocol.HttpRequestHandler;

/**
 * Streams SMB files to the players on this device: GET /smb/host/share/path, with Range support
 * (SmbFileRequestHandler), from port 57888 on, on AppConfig.listenHost.
 */
public class SmbHttpServer {

    private static SmbHttpServer instance = new SmbHttpServer();

    /**
     * Set by ServerStartThread to the bind result and cleared by stop; it stays false until
     * binding finishes.
     */
    boolean ready;

    /**
     * 57888 is the first port tried; the listener may settle on any port up to 57898.
     */
    private final HttpServer server = new HttpServer(AppConfig.listenHost, 57888,
            Collections.<String, HttpRequestHandler>singletonMap("/smb*", new SmbFileRequestHandler()));

    /**
     * Static, and separate from HttpServerManager's lock. It is non-reference-counted, so one
     * release drops every acquire.
     */
    private static WifiManager.WifiLock wifiLock = null;

    private ServerStartThread startThread;

    public static SmbHttpServer getInstance() {
        return instance;
    }

    private synchronized void acquireWifiLock() {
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
        // Until binding finishes, this shows 57888 rather than the port actually bound.
        return "http://127.0.0.1:" + server.getPort();
    }

    HttpServer getServer() {
        return server;
    }

    public synchronized void stop() {
        try {
            if (startThread != null) {
                startThread.interrupt();
                startThread = null;
            }
            server.stop();
            ready = false;
            releaseWifiLock();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true only when this call launched the start thread. The Wi-Fi lock is taken at once,
     * before anyone knows whether binding succeeds.
     */
    public synchronized boolean start() {
        if (startThread == null) {
            startThread = new ServerStartThread(this);
            startThread.start();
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
