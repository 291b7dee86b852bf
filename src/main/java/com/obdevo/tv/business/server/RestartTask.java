package com.obdevo.tv.business.server;

import com.obdevo.tv.util.ErrorLogger;

class RestartTask implements Runnable {

    final HttpServerManager outer;

    RestartTask(HttpServerManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.stopServer();
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        synchronized (outer) {
            if (!outer.server.isRunning()) {
                outer.startServer();
                outer.acquireWifiLock();
            }
            outer.restarting = false;
        }
    }
}
