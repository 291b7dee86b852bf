/*
 * Event message that carries a list of app items to its receivers.
 */
package com.obdevo.tv.business.event;

import com.obdevo.tv.bean.app.AppItem;

import java.util.List;

public class AppListMessage extends BaseMessage {

    public List<AppItem> apps;

    public AppListMessage(List<AppItem> apps) {
        this.apps = apps;
    }
}
