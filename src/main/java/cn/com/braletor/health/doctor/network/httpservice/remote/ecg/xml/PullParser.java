package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml pull解析器
 */
public interface PullParser {

    /**
     * Constant log tag. The end hook is spelled onEntDocument, so implementations must override it
     * under that exact name.
     */
    String TAG = "PullParser";



    /**
     * 文档开始
     * @param parser
     * @throws Exception
     */
    void onStartDocument(XmlPullParser parser) throws Exception;

    /**
     * 标签开始
     * @param parser
     * @throws Exception
     */
    void onStartTag(XmlPullParser parser) throws Exception;

    /**
     * 标签结束
     * @param parser
     * @throws Exception
     */
    void onEndTag(XmlPullParser parser) throws Exception;

    /**
     * 文档结束
     * @param parser
     * @throws Exception
     */
    void onEntDocument(XmlPullParser parser) throws Exception;

    /**
     * 返回json字符串
     * @return
     */
    String getJson();

    /**
     * 设置parser
     * @param parser
     */
    void setParser(XmlPullParser parser);
}
