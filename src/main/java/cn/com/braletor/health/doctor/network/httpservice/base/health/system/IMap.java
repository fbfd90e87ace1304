package cn.com.braletor.health.doctor.network.httpservice.base.health.system;

import java.util.LinkedHashMap;

/**
 * The form fields of a health-system request, in the order they are put. A field without a value
 * is left out, so the form carries only what is known.
 */
public class IMap extends LinkedHashMap<String, String> {

    @Override
    public String put(String key, String value) {
        return value == null ? remove(key) : super.put(key, value);
    }

    /** Puts any value as its text. */
    public String putValue(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }
}
