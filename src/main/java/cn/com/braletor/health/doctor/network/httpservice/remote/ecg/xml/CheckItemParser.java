/*
 * Turns a reply of top-level code and msg elements plus repeated row elements into JSON, each row
 * becoming one object in an items array. A row start opens a new item, its child elements add
 * their text to it, and the row end appends it to array; getJson then attaches array to the shared
 * object, so with no rows items is []. Example: code 0, msg ok, one row with code A1 and name X
 * gives {"code":"0","msg":"ok","items":[{"code":"A1","name":"X"}]}.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.xmlpull.v1.XmlPullParser;

public class CheckItemParser extends DefaultPullParser {

    private JsonArray array = new JsonArray();
    private JsonObject item;

    @Override
    public void onStartTag(XmlPullParser parser) throws Exception {
        String tag = parser.getName();

        if (tagFilter(tag)) {

            switch (tag) {

                case "row":
                    item = new JsonObject();
                    break;

                case "msg":
                    object.addProperty(tag, parser.nextText());
                    break;

                case "code":
                    String s = parser.nextText();
                    // item is null only before the first row, so a code there is the top-level
                    // status; after that, code belongs to the current row.
                    if (item == null){
                        if (s != null){
                            object.addProperty(tag, s);
                        }
                    }else {
                        item.addProperty(tag, s);
                    }
                    break;

                default:
                    item.addProperty(tag, parser.nextText());
                    break;
            }
        }
    }

    @Override
    public void onEndTag(XmlPullParser parser) throws Exception {
        String tag = parser.getName();

        if (tag.equals("row")) {

            array.add(item);
        }

    }

    @Override
    public String getJson() {

        object.add("items", array);

        return super.getJson();
    }

    @Override
    public boolean tagFilter(String tag) {
        if (TextUtils.isEmpty(tag)){
            return false;
        }

        if (TextUtils.equals(tag, "string")){
            return false;
        }

        if (TextUtils.equals(tag, "root")){
            return false;
        }

        return true;
    }
}
