/*
 * Sets the inherited name and three final fields of its own; selected and active keep their
 * default of false.
 */
package com.obdevo.tv.view.model;

/**
 * A tile of the LAN device grid: a device, or the trailing "add network" tile (addButton).
 */
public class SmbItem extends CategoryItem {
    public final String ip;
    public final boolean needAuth;
    public final boolean addButton;

    public SmbItem(String name, String ip, boolean needAuth, boolean addButton) {
        this.name = name;
        this.ip = ip;
        this.needAuth = needAuth;
        this.addButton = addButton;
    }
}
