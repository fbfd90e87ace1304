/*
 * Collects the text of every path element inside a row into a JSON array, stored under items when
 * the row closes, beside top-level code and msg strings. Tags outside the switch are passed over
 * without their text being read.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml;

import android.text.TextUtils;

import com.google.gson.JsonArray;

import org.xmlpull.v1.XmlPullParser;

public class PathPullParser extends DefaultPullParser {

    private JsonArray jsonArray;

    @Override
    public void onStartTag(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        if (tagFilter(tag)) {

            switch (tag) {

                case "row":
                    jsonArray = new JsonArray();
                    break;

                case "code":
                    object.addProperty("code", parser.nextText());
                    break;

                case "msg":
                    object.addProperty("msg", parser.nextText());
                    break;

                case "path":
                    jsonArray.add(parser.nextText());
                    break;
            }
        }
    }

    @Override
    public void onEndTag(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        if (tag.equals("row")) {
            // Each row end puts its own array under items, replacing the previous one, so with
            // several rows only the last row's paths remain.
            object.add("items", jsonArray);
        }
    }

    @Override
    public boolean tagFilter(String tag) {

        if (TextUtils.equals(tag, "string")) {
            return false;
        }

        if (TextUtils.equals(tag, "root")) {
            return false;
        }

        return true;
    }
}
