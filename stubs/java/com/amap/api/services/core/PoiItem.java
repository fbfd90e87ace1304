/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: a place found by a
 * search. Nothing searches here; the class carries what a search would find. x, s, e, c and u are
 * the short names the app calls: title, province, city, district and snippet.
 */
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
    private final String title;
    private final String snippet;
    private String province;
    private String city;
    private String district;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public PoiItem(String title, String province, String city, String district, String snippet) {
        this(title, snippet);
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String x() {
        return title;
    }

    public String s() {
        return province;
    }

    public String e() {
        return city;
    }

    public String c() {
        return district;
    }

    public String u() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
