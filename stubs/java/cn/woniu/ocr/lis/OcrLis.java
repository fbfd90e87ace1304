/*
 * Stand-in for cn.woniu.ocr.lis.OcrLis: reads a lab report's recognised lines (the OCR answer's
 * "words_result" array of {"words": ...}) as "name value" or "name:value" pairs.
 */
package cn.woniu.ocr.lis;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.woniu.ocr.IAnalysis;

public class OcrLis implements IAnalysis {
    private final JSONObject result;

    public OcrLis(JSONObject result) {
        this.result = result;
    }

    @Override
    public Object analyze() throws Exception {
        Map<String, String> fields = new HashMap<>();
        JSONArray lines = result.optJSONArray("words_result");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            String line = lines.getJSONObject(i).optString("words").trim();
            String[] parts = line.split("[:：\\s]+", 2);
            if (parts.length == 2 && !parts[0].isEmpty()) {
                fields.put(parts[0], parts[1].trim());
            }
        }
        return fields;
    }
}
