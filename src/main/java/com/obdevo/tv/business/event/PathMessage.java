/*
 * Event message that carries a single path string to its receivers.
 */
package com.obdevo.tv.business.event;

public class PathMessage extends BaseMessage {

    public String path;

    public PathMessage(String path) {
        this.path = path;
    }
}
