/*
 * Serves every HTTP request that arrives on one accepted connection, passing each one to the
 * shared HttpService. It stops when the client closes the connection, when the thread is
 * interrupted, or when an error occurs. The three kinds of failure are only written to standard
 * error, and the connection is always shut down on the way out.
 */
package com.obdevo.tv.business.server;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

class ConnectionHandler extends Thread {
    
    private final HttpService httpService;
    private final HttpServerConnection connection;

    public ConnectionHandler(
            final HttpService httpService, 
            final HttpServerConnection connection) {
        super();
        this.httpService = httpService;
        this.connection = connection;
    }

    @Override
    public void run() {
        // One context lives for the whole connection, so attributes set while handling one request
        // stay visible to the next request on the same connection.
        BasicHttpContext context = new BasicHttpContext(null);
        try {
            while (!Thread.interrupted() && this.connection.isOpen()) {
                this.httpService.handleRequest(this.connection, context);
            }
        } catch (ConnectionClosedException ex) {
            System.err.println("Client closed connection");
        } catch (IOException ex) {
            System.err.println("I/O error: " + ex.getMessage());
        } catch (HttpException ex) {
            System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
        } finally {
            try {
                this.connection.shutdown();
            } catch (IOException ignore) {
            }
        }
    }
}
