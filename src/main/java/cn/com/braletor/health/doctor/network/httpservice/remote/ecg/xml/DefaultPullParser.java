/*
 * Walks an XmlPullParser from its current event to the end of the document, passing
 * start-document, start-tag and end-tag events to overridable hooks, then calls onEntDocument
 * once. Results collect in the shared JsonObject object, which getJson renders, so it reflects
 * only what has been parsed so far. By default each element that passes tagFilter becomes one
 * string property named after its tag, so <root><code>0</code><msg>ok</msg></root> gives
 * {"code":"0","msg":"ok"}.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.xmlpull.v1.XmlPullParser;

public class DefaultPullParser implements PullParser {

    protected JsonObject object = new JsonObject();
    private XmlPullParser parser;

    private void startParser(XmlPullParser parser) throws Exception {
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT){

            switch (eventType){

                case XmlPullParser.START_DOCUMENT:
                    onStartDocument(parser);
                    break;

                case XmlPullParser.START_TAG:
                    onStartTag(parser);
                    break;

                case XmlPullParser.END_TAG:
                    onEndTag(parser);
                    break;
            }
            // An element read with nextText leaves the parser on its own end tag, and this next()
            // steps past it, so onEndTag only sees end tags of elements whose text was not
            // consumed, such as row or root.
            eventType = parser.next();
        }

        onEntDocument(parser);
    }

    @Override
    public void onStartDocument(XmlPullParser parser) {

    }

    @Override
    public void onStartTag(XmlPullParser parser) throws Exception {
        String tag = parser.getName();

        if (tagFilter(tag)){

            // nextText requires the element to hold only text, which is why tagFilter rejects the
            // container tags; a repeated tag replaces the earlier property with the same name.
            String s = parser.nextText();

            if (s != null){
                object.addProperty(tag, s);
            }

        }

    }

    @Override
    public void onEndTag(XmlPullParser parser) throws Exception {

    }

    @Override
    public void onEntDocument(XmlPullParser parser) throws Exception {

    }

    @Override
    public String getJson() {
        return object.toString();
    }

    /**
     * Parsing runs synchronously here. A parse failure is rethrown, so the caller reports it as a
     * failure rather than reading whatever was gathered before it.
     */
    @Override
    public void setParser(XmlPullParser parser) {
        this.parser = parser;
        try {
            startParser(parser);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public boolean tagFilter(String tag){
        if (TextUtils.isEmpty(tag)){
            return false;
        }

        if (TextUtils.equals(tag, "string")){
            return false;
        }

        if (TextUtils.equals(tag, "root")){
            return false;
        }

        if (TextUtils.equals(tag, "row")){
            return false;
        }

        return true;
    }

}
