/*
 * Pull-parses a UTF-8 XML stream and returns the text of the first start tag whose name contains
 * targetNode, or null when no tag matches or parsing fails.
 */
package ixdenia.com.ecg.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParseUtil {
    public static String parseDiagnose(InputStream inputStream, String targetNode) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {

            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        // Matching is by substring, so "Result" would also match a tag named
                        // "DiagResult"; nextText needs the element to hold only text, and
                        // otherwise its exception is caught and null is returned.
                        if (nodeName.contains(targetNode)) {
                            return xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is left open for the caller to close.
        return null;
    }
}
