/*
 * Reads typed values from a parsed org.json tree by path and converts Java maps and collections
 * into org.json values. splitPath cuts a path into key and bracketed index components, extractPath
 * walks them level by level, picking array or object access at each step from the next component,
 * and extract reads the last one with the getter for the requested ValueType. The int, long,
 * double and boolean getters throw on a missing value, while the string, object and array getters
 * return null. toMap, toJsonObject and toJsonArray are standalone conversions.
 */
package app.http;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//json path pattern
//  key1.key2.key3 ... for json map
//  key1.[3].[1].key4.[2] ... for json array
//  . ... for the value itself
public class JsonPath {

    /**
     * The root for every path; it may be a JSONObject, a JSONArray, a single value or null, and
     * with a null root every lookup finds nothing.
     */
    public final Object value;
    public JsonPath(Object value) {
        this.value = value;
    }

    public enum ValueType {
        INT, LONG, DOUBLE, BOOLEAN, STRING, OBJECT, ARRAY
    }

    public int size() {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            return array.length();
        } else {
            return 1;
        }
    }

    /**
     * Trims, then ends a component at each '.' and just before each '['; bracket components keep
     * their brackets and a leading dot is skipped. Example: "key1.[3].[1].key4.[2]" gives key1,
     * [3], [1], key4, [2], and "a[0].b" gives a, [0], b. An empty or blank path throws
     * ArrayIndexOutOfBoundsException at chars[0].
     */
    public static String[] splitPath(String path) {
        List<String> list = new ArrayList<>();
        int j = 0;

        char[] chars = path.trim().toCharArray();
        // A lone "." stays one component, which extract reads as the root value itself.
        if (chars.length == 1 && chars[0] == '.') {
            list.add(".");
        } else {
            if (chars[0] == '.') {
                j++;
            }
            for (int i = j + 1; i < chars.length; i++) {
                // Right after a dot i equals j, so nothing empty is added and the bracket simply
                // starts the next component.
                if (chars[i] == '[') {
                    if (i > j) {
                        list.add(new String(chars, j, i - j));
                    }
                    j = i;
                } else if (chars[i] == '.') {
                    // Two dots in a row add an empty component: "a..b" gives a, "", b.
                    list.add(new String(chars, j, i - j));
                    j = i + 1;
                }
            }
            if (j < chars.length) {
                list.add(new String(chars, j, chars.length - j));
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * A missing path or JSON null throws "non-exist path" rather than giving a default. Example:
     * on {"a":{"b":[5,6]}}, "a.b.[1]" reads a as an object, b as an array and returns 6.
     */
    public int getInt(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.INT);
        if (value == null) {
            throw new JSONException("non-exist path: " + path);
        }
        if (!(value instanceof Integer)) {
            throw new JSONException("wrong type: " + value.getClass() + ", Integer expected");
        }
        return (int) value;
    }

    public long getLong(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.LONG);
        if (value == null) {
            throw new JSONException("non-exist path: " + path);
        }
        if (!(value instanceof Long)) {
            throw new JSONException("wrong type: " + value.getClass() + ", Long expected");
        }
        return (long) value;
    }

    public double getDouble(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.DOUBLE);
        if (value == null) {
            throw new JSONException("non-exist path: " + path);
        }
        if (!(value instanceof Double)) {
            throw new JSONException("wrong type: " + value.getClass() + ", Double expected");
        }
        return (double) value;
    }

    public boolean getBoolean(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.BOOLEAN);
        if (value == null) {
            throw new JSONException("non-exist path: " + path);
        }
        if (!(value instanceof Boolean)) {
            throw new JSONException("wrong type: " + value.getClass() + ", Boolean expected");
        }
        return (boolean) value;
    }

    /**
     * A missing path gives a JsonPath around null, not an exception; lookups on it then find
     * nothing.
     */
    public JsonPath getPath(String path) throws JSONException {
        return new JsonPath(getObject(path));
    }

    /**
     * No type check on the final value, and null means missing or JSON null. isArrayAt and getSize
     * rely on it, so for a missing path they give false and 1.
     */
    public Object getObject(String path) throws JSONException {
        String[] components = splitPath(path);
        return extractPath(value, components, 0, ValueType.OBJECT);
    }

    /**
     * Missing or JSON null returns null here, as it does in getJsonArray and getJsonObject.
     */
    public String getString(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.STRING);
        if (value != null && !(value instanceof String)) {
            throw new JSONException("wrong type: " + value.getClass() + ", String expected");
        }
        return (String) value;
    }

    public JSONArray getJsonArray(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.ARRAY);
        if (value != null && !(value instanceof JSONArray)) {
            throw new JSONException("wrong type: " + value.getClass() + ", JSONArray expected");
        }
        return (JSONArray) value;
    }

    /**
     * OBJECT returns the raw value, so this check is what rejects an array or a string at the
     * path.
     */
    public JSONObject getJsonObject(String path) throws JSONException {
        String[] components = splitPath(path);
        Object value = extractPath(this.value, components, 0, ValueType.OBJECT);
        if (value != null && !(value instanceof JSONObject)) {
            throw new JSONException("wrong type: " + value.getClass() + ", JSONObject expected");
        }
        return (JSONObject) value;
    }

    public boolean isArray() {
        return value instanceof JSONArray;
    }

    public boolean isArrayAt(String path) throws JSONException {
        Object value = getObject(path);
        return value instanceof JSONArray;
    }

    public int getSize(String path) throws JSONException {
        Object value = getObject(path);
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length();
        } else {
            return 1;
        }
    }

    /**
     * Reads one component from obj: "." converts obj itself, "[n]" indexes a JSONArray and
     * anything else is a JSONObject key. extractPath never passes null here. An absent or
     * JSON-null entry gives null; a value the typed org.json getter can't read throws
     * JSONException.
     */
    public static Object extract(Object obj, String component, ValueType valueType) throws JSONException {
        if (".".equals(component)) {
            // Goes through Number, so INT on 3.9 gives 3, and a root that is not a number throws
            // ClassCastException rather than JSONException.
            switch (valueType) {
                case INT:
                    return ((Number) obj).intValue();
                case LONG:
                    return ((Number) obj).longValue();
                case DOUBLE:
                    return ((Number) obj).doubleValue();
                // A Boolean is returned as is, a number is true unless it is 0, and anything else
                // is true since obj is non-null here.
                case BOOLEAN:
                    if (obj instanceof Boolean) {
                        return obj;
                    } else {
                        if (obj instanceof Number) {
                            return ((Number) obj).doubleValue() != 0;
                        } else {
                            return obj != null;
                        }
                    }
                default:
                    return obj;
            }
        }
        if (component.startsWith("[")) {
            if (!component.endsWith("]")) {
                throw new JSONException("Invalid path component: " + component);
            }

            if (!(obj instanceof JSONArray)) {
                throw new JSONException("JSONArray expected but " + obj.getClass().getName() + " found");
            }
            JSONArray array = (JSONArray) obj;
            // ignore trailer char and skip leader char
            int i = Integer.parseInt(component.substring(1, component.length() - 1));
            // org.json isNull is true for JSON null and for an index out of range, so "[9]" on a
            // two-element array gives null; a non-numeric index such as "[x]" has already thrown
            // NumberFormatException from parseInt.
            if (array.isNull(i)) {
                return null;
            }
            switch (valueType) {
                case INT:
                    return array.getInt(i);
                case LONG:
                    return array.getLong(i);
                case DOUBLE:
                    return array.getDouble(i);
                case BOOLEAN:
                    return array.getBoolean(i);
                case STRING:
                    return array.getString(i);
                case OBJECT:
                    return array.get(i);
                case ARRAY:
                    return array.getJSONArray(i);
                default:
                    throw new IllegalArgumentException("Unsupported value type: " + valueType);
            }
        } else {
            if (!(obj instanceof JSONObject)) {
                throw new JSONException("JSONObject expected but " + obj.getClass().getName() + " found");
            }
            JSONObject root = (JSONObject) obj;
            // isNull is also true for a missing key, so absent and null keys look alike.
            if (root.isNull(component)) {
                return null;
            }
            switch (valueType) {
                case INT:
                    return root.getInt(component);
                case LONG:
                    return root.getLong(component);
                case DOUBLE:
                    return root.getDouble(component);
                case BOOLEAN:
                    return root.getBoolean(component);
                case STRING:
                    return root.getString(component);
                case OBJECT:
                    return root.get(component);
                case ARRAY:
                    return root.getJSONArray(component);
                default:
                    throw new IllegalArgumentException("Unsupported value type: " + valueType);
            }
        }
    }

    /**
     * Every step before the last is read as ARRAY when the next component starts with '[' and as
     * OBJECT otherwise, so a key followed by "[2]" must hold a JSONArray or getJSONArray throws.
     * Only the last step uses the caller's ValueType, and a null at any step ends the walk with
     * null.
     */
    public static Object extractPath(Object obj, String[] components, int index, ValueType valueType) throws JSONException {
        if (obj == null) {
            return null;
        }
        if (index == components.length - 1) {
            // extract for value type
            return extract(obj, components[index], valueType);
        }

        if (components[index + 1].startsWith("[")) {
            // next node is array
            Object result = extract(obj, components[index], ValueType.ARRAY);
            if (result == null) {
                return null;
            }
            return extractPath(result, components, index + 1, valueType);
        } else {
            // next node is object
            Object result = extract(obj, components[index], ValueType.OBJECT);
            if (result == null) {
                return null;
            }
            return extractPath(result, components, index + 1, valueType);
        }
    }

    /**
     * Shallow: nested JSONObject and JSONArray values are kept as they are, and JSON null arrives
     * as JSONObject.NULL rather than Java null.
     */
    public static Map<String, Object> toMap(JSONObject obj) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object val = obj.get(key);
            map.put(key, val);
        }
        return map;
    }

    /**
     * Keys go through String.valueOf, so a null key becomes "null". Integer and Long keep their
     * type, other numbers become doubles (a Short 7 is stored as 7.0), maps and collections
     * recurse, arrays of any element type, primitive ones too, are read by reflection into a
     * JSONArray, and anything else is stored as its String.valueOf text. A null value fails at
     * value.getClass() with NullPointerException, and put throws JSONException for a NaN or
     * infinite double.
     */
    public static JSONObject toJsonObject(Map<?, ?> map) throws JSONException {
        JSONObject result = new JSONObject();
        for (Map.Entry<?, ?> it : map.entrySet()) {
            String key = String.valueOf(it.getKey());
            Object value = it.getValue();
            if (value instanceof Integer) {
                result.put(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                result.put(key, ((Long) value).longValue());
            } else if (value instanceof Number) {
                result.put(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                result.put(key, ((Boolean) value).booleanValue());
            } else if (value instanceof String) {
                result.put(key, value);
            } else if (value instanceof Map) {
                result.put(key, JsonPath.toJsonObject((Map<?, ?>) value));
            } else if (value instanceof Collection) {
                result.put(key, JsonPath.toJsonArray((Collection<?>) value));
            } else if (value.getClass().isArray()) {
                int n = Array.getLength(value);
                List<Object> elements = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    elements.add(Array.get(value, i));
                }
                result.put(key, JsonPath.toJsonArray(elements));
            } else {
                result.put(key, String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * Same element rules as toJsonObject, applied in the collection's iteration order.
     */
    public static JSONArray toJsonArray(Collection<?> collection) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object value : collection) {
            if (value instanceof Integer) {
                array.put(((Integer) value).intValue());
            } else if (value instanceof Long) {
                array.put(((Long) value).longValue());
            } else if (value instanceof Number) {
                array.put(((Number) value).doubleValue());
            } else if (value instanceof String) {
                array.put(value);
            } else if (value instanceof Boolean) {
                array.put(((Boolean) value).booleanValue());
            } else if (value instanceof Map) {
                array.put(JsonPath.toJsonObject((Map<?, ?>) value));
            } else if (value instanceof Collection) {
                array.put(JsonPath.toJsonArray((Collection<?>) value));
            } else if (value.getClass().isArray()) {
                int n = Array.getLength(value);
                List<Object> elements = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    elements.add(Array.get(value, i));
                }
                array.put(JsonPath.toJsonArray(elements));
            } else {
                array.put(String.valueOf(value));
            }
        }
        return array;
    }

    @Override
    public String toString() {
        // A null root prints as "null"; a JSON value prints through its own toString.
        return String.valueOf(value);
    }
}
