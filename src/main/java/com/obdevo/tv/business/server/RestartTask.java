/*
 * Restart work that runs on its own thread. It stops the server and waits one second. Then, under
 * the manager's lock, it starts the server unless something else already did, and clears
 * restarting.
 */
package com.obdevo.tv.business.server;

import com.obdevo.tv.util.ErrorLogger;

class RestartTask implements Runnable {

    final HttpServerManager manager;

    RestartTask(HttpServerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.stopServer();
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        synchronized (manager) {
            if (!manager.server.isRunning()) {
                manager.startServer();
                manager.acquireWifiLock();
            }
            manager.restarting = false;
        }
    }
}
