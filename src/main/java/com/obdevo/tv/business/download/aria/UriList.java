/*
 * Holds the URIs for one addUri request, with the first URI required. A null first URI is
 * rejected.
 */
package com.obdevo.tv.business.download.aria;

import java.util.ArrayList;

public class UriList {
    private ArrayList<String> uris = new ArrayList<>();

    public UriList(String uri) {
        this.setUris(uri);
    }

    /**
     * The list is cleared first, so the given uri is always element 0; the one-argument
     * constructor passes no extras.
     */
    private void setUris(String uri, String... uris) {
        if (uri == null) {
            throw new IllegalArgumentException("URI can't be null!");
        }

        this.uris.clear();
        this.uris.add(uri);

        if (uris != null) {
            for (String u : uris) {
                this.uris.add(u);
            }
        }
    }

    /**
     * Returns a new array, so callers cannot change the stored list.
     */
    public String[] getUris() {
        String[] uris = new String[this.uris.size()];
        return this.uris.toArray(uris);
    }
}
