/*
 * A HashMap for request parameters that refuses null keys and null values without any error. Each
 * put overload returns null without storing anything, so an existing entry under that key stays
 * unchanged. EcgRequest sends only String and String[] values.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import java.util.HashMap;

public class EcgMap extends HashMap<String, Object> {

    public Object put(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    public Object put(String key, String[] value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public Object put(String key, Object value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }
}
