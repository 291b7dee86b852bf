/*
 * Binds and starts the SMB server off the caller's thread, and records in ready whether a socket
 * was bound. Any exception stops the owner and is logged.
 */
package com.obdevo.tv.business.server;

import com.obdevo.tv.util.ErrorLogger;

class ServerStartThread extends Thread {

    final SmbHttpServer owner;

    /*package*/ ServerStartThread(SmbHttpServer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        try {
            // ListenerThread tries the port and the ten following ones
            owner.getServer().start();
            owner.ready = owner.getServer().isBound();
        } catch (Exception e) {
            owner.stop();
            ErrorLogger.log(e);
        }
    }
}
