package cn.com.braletor.health.doctor.web;

import android.net.Uri;

/**
 * Where the app's own web pages are loaded from (a server address or the local page folder).
 */
public class WebConfig {

    /** Turns on the web pages' debug output (console messages in the log). */
    public static boolean debugEnabled = false;

    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The address of a page, given by its path under the base address. */
    public String buildUrl(String path) {
        return (baseUrl == null ? "" : baseUrl) + path;
    }

    /**
     * The address of a page with query parameters given as name, value pairs, e.g.
     * buildUrl("/a.html#/1", "age", 30) gives ".../a.html#/1?age=30"; a pair with a null value is left out.
     */
    public String buildUrl(String path, Object... keyValuePairs) {
        StringBuilder url = new StringBuilder(buildUrl(path));
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            if (keyValuePairs[i + 1] != null) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(keyValuePairs[i]).append('=')
                        .append(Uri.encode(String.valueOf(keyValuePairs[i + 1])));
            }
        }
        return url.toString();
    }
}
