/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: a place found by a
 * search. Nothing searches here; the class carries what a search would find.
 */
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
    private final String title;
    private final String snippet;
    private String provinceName;
    private String cityName;
    private String adName;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public PoiItem(String title, String provinceName, String cityName, String adName, String snippet) {
        this(title, snippet);
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    /** The province name. */
    public String getProvinceName() {
        return provinceName;
    }

    /** The city name. */
    public String getCityName() {
        return cityName;
    }

    /** The district (ad) name. */
    public String getAdName() {
        return adName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
