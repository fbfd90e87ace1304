package cn.com.braletor.health.doctor.web;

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
}
