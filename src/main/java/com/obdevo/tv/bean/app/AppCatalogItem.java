/*
 * Groups the apps of one named catalog into a top list and a normal list, each capped at a size
 * fixed at construction; add sorts items into them and size reports their sum.
 */
package com.obdevo.tv.bean.app;

import java.util.ArrayList;
import java.util.List;

public class AppCatalogItem {
    private String name;
    private final int MAX_TOP;
    private final int MAX_NORMAL;
    private List<AppItem> topList;
    private List<AppItem> normalList;

    public AppCatalogItem(String name, int top, int normal) {
        this.name = name;
        MAX_TOP = top;
        MAX_NORMAL = normal;
        topList = new ArrayList<AppItem>(top);
        normalList = new ArrayList<AppItem>(normal);
    }

    /**
     * Routes by item.isTop and silently drops the item once its list is full, e.g. with top = 2 a
     * third top item is ignored.
     */
    public void add(AppItem item) {
        if (item.isTop) {
            if (topList.size() < MAX_TOP) {
                topList.add(item);
            }
        } else {
            if (normalList.size() < MAX_NORMAL) {
                normalList.add(item);
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<AppItem> getNormalList() {
        return normalList;
    }

    public List<AppItem> getTopList() {
        return topList;
    }

    public int size() {
        return topList.size() + normalList.size();
    }
}
