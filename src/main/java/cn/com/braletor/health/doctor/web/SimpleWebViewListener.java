package cn.com.braletor.health.doctor.web;

/**
 * A web view listener that keeps every default; subclasses override the events they need.
 */
public class SimpleWebViewListener implements WebViewListener {
}
