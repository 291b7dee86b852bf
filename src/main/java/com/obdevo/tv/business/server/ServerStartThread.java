package com.obdevo.tv.business.server;

import com.obdevo.pushsdk.net.host.NetInterface;
import com.obdevo.pushsdk.net.http.PushServerList;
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
            int port = owner.getPort();

            PushServerList connectClientRegistry = owner.getClientRegistry();
            NetInterface.setInterface("0.0.0.0");
            int maxPortIndex = 0;
            // try up to 100 following ports until one can be opened
            while (!connectClientRegistry.open(port)) {
                maxPortIndex++;
                if (100 < maxPortIndex) {
                    return;
                }
                owner.setPort(++port);
                port = owner.getPort();
            }
            connectClientRegistry.addRequestListener(owner);
            connectClientRegistry.start();
            owner.ready = true;
        } catch (Exception e) {
            owner.stop();
            ErrorLogger.log(e);
        }
    }
}
