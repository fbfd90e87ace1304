/*
 * Flattens a reply of top-level code and msg elements and any number of row elements into JSON,
 * one object per row collected under items. Each row start replaces item with an empty object,
 * each child element adds its text to it, and each row end appends it to array, which getJson
 * attaches to the shared object; with no rows, items is [].
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.xmlpull.v1.XmlPullParser;

public class DoctorsParser extends DefaultPullParser {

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

    /**
     * row is let through here, unlike the inherited filter, so onStartTag sees row starts; root
     * and string stay excluded as containers.
     */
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
