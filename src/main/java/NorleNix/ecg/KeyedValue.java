/*
 * Pairs an integer code and a name with an optional JSON value wrapped in JsonPath.
 */
package NorleNix.ecg;

public class KeyedValue {
    public final int code;
    public final java.lang.String name;
    public final app.http.JsonPath value;

    public KeyedValue(int code, java.lang.String name, java.lang.Object value) {
        // Both Java null and JSONObject.NULL become a null value, so callers need to test only for
        // null.
        this(code, name, (value == null || org.json.JSONObject.NULL.equals(value)) ? null : new app.http.JsonPath(value));
    }

    public KeyedValue(int code, java.lang.String name, app.http.JsonPath value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }
}
