package cn.com.braletor.health.doctor.util;

import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the fields read from a photographed lab report ("name" -> "value", see OcrUtil.recognize)
 * into the page's service data. Each known lab name fills its data item (the ids that
 * RiskFactorControlAnalysisUtil reads) under the page's item id.
 */
public class TableOcrResultParser {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * A lab item: the Chinese names and abbreviations it is printed under, and whether its value
     * is a number (otherwise the first token is kept, e.g. "-" or "+-" for the urine tests).
     */
    private static class LabItem {
        final long id;
        final boolean numeric;
        final String[] names;

        LabItem(long id, boolean numeric, String... names) {
            this.id = id;
            this.numeric = numeric;
            this.names = names;
        }
    }

    // More specific names come first: "糖化血红蛋白" before "血红蛋白", "尿微量白蛋白" before "白蛋白".
    private static final List<LabItem> ITEMS = Arrays.asList(
            new LabItem(300273L, true, "糖化血红蛋白", "HBA1C"),
            new LabItem(300251L, true, "血红蛋白", "HB", "HGB"),
            new LabItem(300252L, true, "白细胞", "WBC"),
            new LabItem(300253L, true, "血小板", "PLT"),
            new LabItem(300271L, true, "尿微量白蛋白", "MALB"),
            new LabItem(300261L, false, "尿蛋白", "PRO"),
            new LabItem(300262L, false, "尿糖"),
            new LabItem(300263L, false, "尿酮体", "酮体", "KET"),
            new LabItem(300264L, false, "尿潜血", "潜血", "BLD"),
            new LabItem(300265L, true, "血糖", "FPG", "FBG"),
            new LabItem(300281L, true, "谷丙转氨酶", "ALT"),
            new LabItem(300282L, true, "谷草转氨酶", "AST"),
            new LabItem(300283L, true, "白蛋白", "ALB"),
            new LabItem(300285L, true, "结合胆红素", "直接胆红素", "CBIL", "DBIL"),
            new LabItem(300284L, true, "总胆红素", "TBIL"),
            new LabItem(300291L, true, "肌酐", "SCR", "CREA", "CR"),
            new LabItem(300292L, true, "尿素氮", "BUN"),
            new LabItem(300293L, true, "钾", "K"),
            new LabItem(300294L, true, "钠", "NA"),
            new LabItem(300301L, true, "总胆固醇", "TC", "CHOL"),
            new LabItem(300302L, true, "甘油三酯", "TG"),
            new LabItem(300303L, true, "低密度脂蛋白", "LDL-C", "LDL"),
            new LabItem(300304L, true, "高密度脂蛋白", "HDL-C", "HDL")
    );

    /**
     * A null map (a failed recognition) or one with no known lab name gives an empty list. Each
     * data item is filled once, from the first field that names it; a numeric item whose value
     * holds no number is skipped. For example "血红蛋白" -> "135 g/L" gives 300251 = "135".
     */
    public List<WIO_ServiceData> parse(long itemId, Map<String, String> fields) {
        Map<Long, WIO_ServiceData> result = new LinkedHashMap<>();
        if (fields == null) return new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            LabItem item = findItem(field.getKey());
            if (item == null || result.containsKey(item.id) || field.getValue() == null) continue;
            String value = item.numeric ? firstNumber(field.getValue()) : firstToken(field.getValue());
            if (value != null) {
                result.put(item.id, new WIO_ServiceData(item.id, itemId, value));
            }
        }
        return new ArrayList<>(result.values());
    }

    /**
     * Chinese names match anywhere in the field name; abbreviations only as a whole word, so that
     * "HB" does not match "HBsAg".
     */
    private LabItem findItem(String fieldName) {
        if (fieldName == null) return null;
        String name = fieldName.replaceAll("\\s", "");
        List<String> words = Arrays.asList(fieldName.toUpperCase().split("[^A-Z0-9-]+"));
        for (LabItem item : ITEMS) {
            for (String n : item.names) {
                boolean latin = n.matches("[A-Z0-9-]+");
                if (latin ? words.contains(n) : name.contains(n)) return item;
            }
        }
        return null;
    }

    private String firstNumber(String value) {
        Matcher m = NUMBER.matcher(value);
        return m.find() ? m.group() : null;
    }

    private String firstToken(String value) {
        String[] tokens = value.trim().split("\\s+");
        return tokens[0].isEmpty() ? null : tokens[0];
    }
}
