/*
 * Binds the server socket and runs the accept loop for HttpServer. The constructor does all the
 * setup: it binds to the first free port from the requested one up to ten above it. Only if that
 * works does it build an HttpService with standard response interceptors, connection parameters
 * and the handler registry. run accepts connections, wraps each one in a
 * DefaultHttpServerConnection, and hands it to a ConnectionHandler on a cached thread pool, all
 * sharing the one HttpService.
 */
package com.obdevo.tv.business.server;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * The listener thread for the HTTP Server. <br>
 * It creates and binds a {@link ServerSocket} to the given port or one of the next ten, and runs the
 * request loop. Each incoming connection is run by a {@link ConnectionHandler} on a thread pool.
 */

class ListenerThread extends Thread {
    
    /**
     * Fixed at construction; HttpServer.start starts this thread only when it is true.
     */
    private boolean bound;
    /**
     * Null when no port in the range could be bound; HttpServer reads it directly for isBound and
     * stop.
     */
    final ServerSocket serverSocket;
    
    private HttpService httpService;
    private HttpParams params;
    
    private int port;
    /**
     * A cached pool creates threads as connections arrive and reuses idle ones, so concurrent
     * connections are not capped here.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Standard constructor for objects of this class.
     * 
     * @param host IP address of the HTTP server.
     * @param port first TCP port to try for connections.
     * @param handlers request handlers by URL pattern.
     */
    public ListenerThread(String host, int port,Map<String, HttpRequestHandler> handlers) {
        this.port = port;

        this.serverSocket = bindServerSocket(host, port, port + 10);
        this.bound = this.serverSocket != null;

        if (this.serverSocket != null) {
            this.port = this.serverSocket.getLocalPort(); // this allows us to get the actual port with bind to zero (automatic dispatch)
            BasicHttpProcessor httpProcessor = new BasicHttpProcessor();
            httpProcessor.addInterceptor(new ResponseDate());
            httpProcessor.addInterceptor(new ResponseServer());
            httpProcessor.addInterceptor(new ResponseConnControl());
            httpProcessor.addInterceptor(new ResponseContent());
            
            params = new BasicHttpParams();
            // Each accepted socket gets a 15-second read timeout, so an idle client ends its
            // ConnectionHandler with an I/O error. The remaining settings are 8 KB buffers, no
            // stale check, Nagle off, and UTF-8 for headers and content.
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 15000)
            .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "TvFileBrowser/1.1")
            .setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8")
            .setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "utf-8");


            final HttpRequestHandlerRegistry handlerRegistry = new HttpRequestHandlerRegistry();

            if (handlers != null && handlers.size() > 0) {
                for (Map.Entry<String, HttpRequestHandler> entry : handlers.entrySet()) {
                    // A pattern may start or end with '*'. A path such as /smb/a resolves to /smb*
                    // ahead of the catch-all '*', because the registry prefers the longer matching
                    // pattern.
                    handlerRegistry.register(entry.getKey(), entry.getValue());
                }
            }

            this.httpService = new HttpService(
                    httpProcessor,
                    new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());

            this.httpService.setParams(this.params);
            this.httpService.setHandlerResolver(handlerRegistry);
        }
    }

    /**
     * Tries each port from startPort to maxPort inclusive, eleven in all here, on the address the
     * host resolves to, and returns the first socket that binds. Each failure, including a host
     * that does not resolve, is logged and the next port is tried. A backlog of 0 makes
     * ServerSocket use its default queue length. Returns null if every port fails.
     */
    private ServerSocket bindServerSocket(String host, int startPort, int maxPort) {
        for(int port = startPort;port <= maxPort; port++) {
            try {
                InetAddress ifAddress = InetAddress.getByName(host);
                return new ServerSocket(port, 0, ifAddress);
            } catch(IOException e) {
                Log.e("", "createServerSocket failed,port:" + port);
            }
        }
        return null;
    }
    
    /**
     * The port this server bound to\listened on.<br>
     * This may be different from the original port given to the constructor.
     */
    public int getPort() {
        return this.port;
    }

    /** @return true if the server socket was bound successfully. */
    public boolean isBound() {
        return this.bound;
    }

    /**
     * The request loop. This runs until the thread is interrupted or
     * accepting a connection fails.
     */
    @Override
    public void run() {
        Log.i("RequestListenerThread", "Listening on port " + this.serverSocket.getLocalPort());
        Log.i("RequestListenerThread", "Thread.interrupted = " + isInterrupted());
        if (serverSocket != null) {
            // An interrupt does not unblock a waiting accept, so in practice the loop ends when
            // another thread closes the socket.
            while (!Thread.interrupted()) {
                try {
                    Socket socket = this.serverSocket.accept();
                    DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
                    Log.i("RequestListenerThread", "Incoming connection from " + socket.getInetAddress());
                    serverConnection.bind(socket, this.params);
                    Thread worker = new ConnectionHandler(this.httpService, serverConnection);
                    worker.setDaemon(true);
                    // The pool calls the handler's run() on one of its own threads, and this loop
                    // goes straight back to accept.
                    threadPool.execute(worker);
                } catch (InterruptedIOException ex) {
                    Log.e("ApacheServer", "异常:InterruptedIOException");
                    break;
                } catch (IOException e) {
                    // When HttpServer.stop closes the socket, the error lands here; it ends the
                    // loop and the thread, so join returns.
                    Log.e("ApacheServer", "I/O error initialising connection thread: " + e.getMessage());
                    break;
                }
            }
        }
    }
}
