/*
 * Wraps one ListenerThread, which owns the bound socket and the accept loop; the handlers map is
 * passed to every new listener. start builds a fresh listener, which binds in its constructor, and
 * runs it only if binding worked. stop closes the socket, waits for the listener to end, then
 * drops it so that the next start begins anew. Port and state queries read through to the current
 * listener.
 */
package com.obdevo.tv.business.server;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.apache.http.protocol.HttpRequestHandler;

public class HttpServer {

    /**
     * Null before the first start and after stop; isBound and isRunning report false then.
     */
    private ListenerThread serverThread;

    private String host;
    private int port;
    private final Map<String, HttpRequestHandler> handlers;

    public HttpServer(String host, int port, Map<String, HttpRequestHandler> handlers) {
        this.host = host;
        this.port = port;
        this.handlers = handlers;
    }

    /**
     * Close failures are logged rather than rethrown, and null is ignored.
     */
    private static final void closeQuietly(final Object object) {
        if (object == null) {
            return;
        }
        try {
            if (object instanceof Closeable) {
                ((Closeable)object).close();
            } else if (object instanceof Socket) {
                ((Socket)object).close();
            } else if (object instanceof ServerSocket) {
                ((ServerSocket)object).close();
            } else {
                throw new IllegalArgumentException("Unknown object to close");
            }
        } catch (final IOException e) {
            Log.e("关闭socket失败", "Could not close", e);
        }
    }

    /**
     * Returns the port this server uses.<br>
     * If the server is not bound returns the port that was given to the
     * constructor.<br>If the server is bound, returns the actual port used.
     */
    public int getPort() {
        // Example: if the server was constructed with 56789 while that port was taken, a listener
        // bound on 56790 reports 56790.
        return this.serverThread == null ? port : serverThread.getPort();
    }

    /** @return true if and only if the server is bound. */
    public final boolean isBound() {
        return this.serverThread != null && this.serverThread.serverSocket != null;
    }

    /** @return true if the server was started. */
    public final boolean isRunning() {
        return (isBound() && serverThread.isAlive() && !serverThread.serverSocket.isClosed());
    }

    /** Stops the server */
    public void stop() {
        if (this.serverThread != null) {
            try {
                closeQuietly(this.serverThread.serverSocket);
                // the socket lets go of its port only when the listener has left accept()
                this.serverThread.join();
            } catch (final Exception e) {
                Log.e("stop http server", "Could not stop ServerSocket", e);
            }
            this.serverThread = null;
        }
    }

    /** Creates the underlying {@link ListenerThread} and starts it if its socket was bound. */
    public void start() {
        // Callers check isRunning before calling this, as HttpServerManager does.
        this.serverThread = new ListenerThread(this.host, this.port, this.handlers);

        if (this.serverThread.isBound()) {
            // The listener is non-daemon, so a running listener keeps the process alive until
            // stop.
            this.serverThread.setDaemon(false);
            this.serverThread.start();
        }
    }
}
