/*
 * Being a TimerTask, each run happens on the thread of the Timer that schedules it; all the work
 * is delegated to HttpServerManager.ensureStarted.
 */
package com.obdevo.tv.system.service;

import com.obdevo.tv.business.server.HttpServerManager;

import java.util.TimerTask;

/**
 * ServerService's periodic check: starts the HTTP server again if it has stopped.
 */
class ServerCheckTask extends TimerTask {
    final ServerService service;

    ServerCheckTask(ServerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HttpServerManager.getInstance().ensureStarted();
    }
}
