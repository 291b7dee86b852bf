package com.obdevo.tv.business.server;

class DelayedStartTask implements Runnable {

    final HttpServerManager outer;

    DelayedStartTask(HttpServerManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.ensureStarted();
    }
}
