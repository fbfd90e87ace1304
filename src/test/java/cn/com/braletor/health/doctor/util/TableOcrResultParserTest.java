package cn.com.braletor.health.doctor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A photographed lab report filling the service page's data items (OCR in the service screens). */
public class TableOcrResultParserTest {

    private final TableOcrResultParser parser = new TableOcrResultParser();

    @Test
    public void fillsEachLabItemOnceUnderThePageAndSkipsLookalikes() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("糖化血红蛋白", "6.5 %");
        fields.put("血红蛋白(Hb)", "135 g/L ↑");
        fields.put("HGB", "99");
        fields.put("尿蛋白", "+- 弱阳性");
        fields.put("HBsAg", "阴性");
        fields.put("白细胞", "未见");
        fields.put("TC mmol/L", "5.2 ↑"); // the abbreviation before its unit

        Map<Long, Object> byId = new HashMap<>();
        for (WIO_ServiceData d : parser.parse(200052L, fields)) {
            assertEquals(Long.valueOf(200052L), d.parentId);
            byId.put(d.id, d.value);
        }
        assertEquals("6.5", byId.get(300273L));
        assertEquals("135", byId.get(300251L));
        assertEquals("+-", byId.get(300261L));
        assertEquals("5.2", byId.get(300301L));
        assertEquals(4, byId.size());
    }

    @Test
    public void failedRecognitionGivesNoData() {
        assertTrue(parser.parse(200052L, null).isEmpty());
    }
}
