/*
 * Data holder for an id, title, fId, type, value and description, which toString prints in a
 * JSON-like form.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

public class ApiAutoServiceData
{
    public String id;
    public String title;
    public long fId;
    public Byte type;
    public String value;
    public String describe;

    @Override
    public String toString()
    {
        // fId and type print unquoted; a null type shows as a bare null.
        return "ApiAutoServiceData{" + "\"id\":" + (id == null ? null:"\"" + id + "\"") + ", \"title\":" + (title == null ? null:"\"" + title + "\"") + ", \"fId\":" + fId + ", \"type\":" + type +
                ", \"value\":" + (value == null ? null:"\"" + value + "\"") + ", \"describe\":" + (describe == null ? null:"\"" + describe + "\"") + '}';
    }
}
