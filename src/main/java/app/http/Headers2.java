/*
 * Holds HTTP header values by name in an unmodifiable map, built through HeadersBuilder. The
 * builder keeps one list per name, appending with addValue and addValues, replacing with setValue
 * and setValues, and merging or replacing from another Headers2. build hands its map to the
 * constructor, which copies the map but only wraps each list. Names match exactly, since both
 * sides use a HashMap.
 */
package app.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Headers2 {
    public final Map<String, List<String>> headers;

    public Headers2(Map<String, List<String>> map) {
        Map<String, List<String>> tmp = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Wrapped, not copied: later changes to the source list, such as more addValue calls
            // on the builder that made it, show through this Headers2.
            tmp.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
        }
        headers = Collections.unmodifiableMap(tmp);
    }

    public static Map unwrap(Headers2 headers) {
        return headers.headers;
    }

    public String firstValue(String key) {
        List<String> list = headers.get(key);
        // Null for an absent name; the builder's add and set paths never store an empty list, so
        // get(0) finds a value in their lists.
        return list == null ? null : list.get(0);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return String.valueOf(headers);
    }

    public static class HeadersBuilder {
        public final Map<String, List<String>> headers = new HashMap<>();

        public HeadersBuilder() {
        }

        public HeadersBuilder contentType(MediaType2 mediaType) {
            // Adds rather than sets, so calling it twice leaves two Content-Type values.
            return addValue("Content-Type", mediaType.toString());
        }

        public HeadersBuilder setValue(String key, String... values) {
            return setValues(key, Arrays.asList(values));
        }

        public HeadersBuilder addValue(String key, String... values) {
            return addValues(key, Arrays.asList(values));
        }

        public HeadersBuilder addValues(String key, Collection<String> values) {
            // An empty collection is a no-op and creates no key.
            if (!values.isEmpty()) {
                List<String> list = headers.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    headers.put(key, list);
                }
                list.addAll(values);
            }
            return this;
        }

        public HeadersBuilder setValues(String key, Collection<String> values) {
            // setValue("X") with no values removes X; otherwise the values are copied into a fresh
            // list.
            if (values == null || values.isEmpty()) {
                headers.remove(key);
            } else {
                headers.put(key, new ArrayList<>(values));
            }
            return this;
        }

        public HeadersBuilder addAll(Headers2 headers) {
            for (Map.Entry entry : (Set<Map.Entry>) Headers2.unwrap(headers).entrySet()) {
                addValues((String) entry.getKey(), (Collection) entry.getValue());
            }
            return this;
        }

        public HeadersBuilder replaceAll(Headers2 headers) {
            // Clears first, so names missing from the source are dropped.
            this.headers.clear();
            this.headers.putAll(Headers2.unwrap(headers));
            return this;
        }

        public Headers2 build() {
            return new Headers2(headers);
        }
    }
}
