/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: a place found by a
 * search. Nothing searches here; the class carries what a search would find.
 */
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
    private final String title;
    private final String snippet;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
