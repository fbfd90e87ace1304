/*
 * A request whose URL, method, headers and body are set once at construction, plus RequestBuilder
 * to assemble one. The builder gathers the method, the url text, headers through a
 * Headers2.HeadersBuilder and query parameters. build appends the encoded parameters to the url,
 * parses it into a URL, defaults the method to GET and builds the Headers2. The mutable headerMap
 * is separate from headers and is filled by addHeader.
 */
package app.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Http Request
 */

public final class Request2 {

    public final URL url;
    public final HttpMethod method;
    public final Headers2 headers;
    public final RequestBody2 body;

    /**
     * Log tag returned by getTag and used when build logs an encoding failure.
     */
    public static final String TAG = "g";
    /**
     * addHeader writes only to this map; the headers field and toString do not reflect it.
     */
    public final Map<String, List<String>> headerMap = new HashMap<>();

    /**
     * Creates the list for a name on first use, so repeated calls keep every value in call order.
     */
    public void addHeader(String name, String value) {
        List<String> list = headerMap.get(name);
        if (list == null) {
            list = new ArrayList<String>();
            headerMap.put(name, list);
        }
        list.add(value);
    }
    /**
     * GET with the headers field and the body both null, not an empty Headers2.
     */
    public Request2(URL url) {
        this(null, url, HttpMethod.GET, (Headers2) null, null);
    }

    public Request2(URL url, Headers2 headers) {
        this(null, url, HttpMethod.GET, headers, null);
    }

    public Request2(URL url, HttpMethod method, Headers2 headers, RequestBody2 body) {
        this(null, url, method, headers, body);
    }

    public Request2(String logTag, URL url, HttpMethod method, Headers2 headers, RequestBody2 body) {

        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public enum HttpMethod {
        GET, POST, PUT, PATCH, HEAD, DELETE, OPTIONS,
    }

    @Override
    public String toString() {
        return "Request{" +
                "url=" + url +
                ", method=" + method +
                ", headers=" + headers +
                ", body=" + body +
                '}';
    }

    public static class RequestBuilder {

        public RequestBody2 body;
        public Headers2.HeadersBuilder headersBuilder = new Headers2.HeadersBuilder();
        public HttpMethod method;
        public String url;
        /**
         * Insertion-ordered, so parameters appear in the URL in the order first added; adding a
         * key again replaces its value but keeps its place.
         */
        public final Map<String, String> queryParams = new LinkedHashMap<>();

        public RequestBuilder() {
        }

        // @formatter:off
        public RequestBuilder method(HttpMethod method) {
            this.method = method; return this;
        }

        /**
         * Sets POST only when no method is set yet; a later method call still overrides it.
         */
        public RequestBuilder body(RequestBody2 body) {
            this.body = body; if (method == null) { method = HttpMethod.POST; } return this;
        }

        public RequestBuilder url(String url) { this.url = url; return this;}

        // @formatter:on
        public RequestBuilder addHeader(String name, String value) {
            headersBuilder.addValue(name, value);
            return this;
        }

        public RequestBuilder replaceHeaders(Headers2 headers) {
            headersBuilder.replaceAll(headers);
            return this;
        }

        public RequestBuilder setHeader(String name, String value) {
            headersBuilder.setValue(name, value);
            return this;
        }

        public RequestBuilder headers(Headers2 headers) {
            headersBuilder.addAll(headers);
            return this;
        }

        public RequestBuilder addQueryParams(Map<String, String> queryParams) {
            this.queryParams.putAll(queryParams);
            return this;
        }

        public RequestBuilder addQueryParam(String key, String val) {
            this.queryParams.put(key, val);
            return this;
        }

        public Request2 build() {
            if (url == null) {
                throw new IllegalStateException("url is required");
            }
            StringBuilder urlBuilder = new StringBuilder(url);
            if (!queryParams.isEmpty()) {
                boolean first = true;
                try {
                    for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                        urlBuilder.append(first ? '?' : '&');
                        urlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        urlBuilder.append('=');
                        urlBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        first = false;
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    Log.e(Request2.getTag(), "BUG: Unsupported Encoding", e);
                }
            }

            String fullUrl = urlBuilder.toString();

            try {
                // A missing method becomes GET, and text that java.net.URL can't parse is rethrown
                // as IllegalArgumentException carrying the full url.
                return new Request2(new URL(fullUrl), method == null ? HttpMethod.GET : method, headersBuilder.build(), body);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Invalid URL: " + fullUrl);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }
}
