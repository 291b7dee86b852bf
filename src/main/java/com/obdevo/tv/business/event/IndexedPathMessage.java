/*
 * Event message that pairs a path with an integer index, both stored as given.
 */
package com.obdevo.tv.business.event;

public class IndexedPathMessage extends BaseMessage {

    public String path;
    public int index;

    public IndexedPathMessage(int index, String path) {
        this.path = path;
        this.index = index;
    }
}
