/*
 * Runnable that starts the manager's server if it is not running; restart posts it with a delay.
 */
package com.obdevo.tv.business.server;

class DelayedStartTask implements Runnable {

    final HttpServerManager manager;

    DelayedStartTask(HttpServerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.ensureStarted();
    }
}
