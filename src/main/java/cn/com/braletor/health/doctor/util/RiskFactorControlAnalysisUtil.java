/*
 * Turns the values recorded during a health examination into summary-report entries for
 * risk-factor control. buildServiceData merges earlier saved values with newly submitted ones into
 * one map keyed by item id. It then decides the treatment-plan entry and calls
 * buildServiceRecords. That method runs the append checks in a fixed order; each reads the shared
 * map and writes abnormal findings into one text buffer, rule codes into a list and advice text
 * into a second buffer. The results leave as HealthServiceData objects, all under file item
 * 200206, in the list that buildServiceData returns.
 */
package cn.com.braletor.health.doctor.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 摘要报告 - 危险因素控制 - 计算
 */
public class RiskFactorControlAnalysisUtil {

    private String ruleCodeOne = "400461";

    private String ruleCodeTwo = "400462";

    /**
     * Reads an item as a Float through its text form. Returns null when the key is absent or maps
     * to null. It also returns null when the text is not a number: the NumberFormatException is
     * printed and swallowed, so a value whose text is not numeric reads as if it were missing.
     * Float.valueOf ignores surrounding whitespace, so " 5.6 " still parses to 5.6.
     */
    private Float parseFloatItem(Map<Integer, Object> dataMap, Integer itemCode) {
        Object o = dataMap.get(itemCode);
        if (o != null) {
            try {
                return Float.valueOf(o.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Integer counterpart of parseFloatItem, with the same null rules. Integer.valueOf accepts
     * only whole-number text, so a recorded "72.0" or "72 " yields null instead of 72. Every check
     * that uses the reading then treats it as not taken.
     */
    private Integer parseIntItem(Map<Integer, Object> dataMap, Integer itemCode) {
        Object o = dataMap.get(itemCode);
        if (o != null) {
            try {
                return Integer.valueOf(o.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the value's text, or null. Unlike the parse helpers it cannot fail, so the urine
     * checks compare the raw text such as "-" or "+-".
     */
    private String readStringItem(Map<Integer, Object> valueMap, Integer itemId) {
        Object value = valueMap.get(itemId);
        return value == null ? null : value.toString();
    }

    /**
     * 摘要报告 - 危险因素控制 - 建议 - 危险因素代码
     */
    private String riskCodeFirst = "400463";
    /**
     * The two risk codes are always added to ruleIdList as a pair, by both the lab and the
     * vital-sign checks. buildServiceRecords removes the duplicates that arise when both checks
     * fire.
     */
    private String riskCodeSecond = "400464";
    /**
     * Serves as advice text and also as a marker. Every place that appends it first tests
     * xgCode.indexOf(lifestyleAdvice), so the sentence appears at most once however many checks
     * ask for it.
     */
    private String lifestyleAdvice = "坚持早晚刷牙，保持口腔卫生，预防骨质疏松，防跌倒和意外伤害预防，合理膳食，加强锻炼，中医养生。";


    /**
     * Writes the free-text part of a coded finding. A value of the form 400006:text or 400020:text
     * is reduced to code 400006, and the text after the first colon, with newlines removed, is
     * written after prefix on its own line. A bare 400006 or any other numeric code writes
     * nothing; the parse only validates the value. For example "400020:a\nb" writes prefix + "ab".
     */
    public void appendCodedFinding(String first, String prefix, StringBuffer stringBuffer) {
        String second = null;
        if (first.startsWith("400006:") || first.startsWith("400020:")) {
            // split keeps only the text between the first and second colon, so "400006:a:b" prints
            // "a". "400006:" splits into a single element, leaves second null and prints nothing.
            String[] vs = first.split(":");
            if (vs.length > 1) {
                second = vs[1];
                second = second.replaceAll("\n", "");
            }
            first = "400006";
        }
        // Integer.valueOf throws NumberFormatException for non-numeric text. The exception leaves
        // this method and is caught by the calling append method, which then skips all of its
        // remaining checks.
        int v = Integer.valueOf(first);
        if (v == 400006 && second != null) {
            stringBuffer.append(prefix)
                    .append(second)
                    .append("\n");
        }
    }

    /**
     * 创建服务记录
     */
    public List<HealthServiceData> buildServiceData(Request_PostServiceRecord2 startData, @Nullable List<HealthServiceData> historyData,
                                                    @Nullable HealthRecord healthRecord) {
        // Stays empty when startData is null. Otherwise it receives the plan entry 300343 when one
        // applies, followed by the entries from buildServiceRecords, in that order.
        List<HealthServiceData> rv = new ArrayList<>();

        if (startData != null) {
            List<Request_PostServiceRecord.Data> dataList = startData.getData();

            Long serviceNodeId = startData.getServiceNodeId();
            // Keys are int item ids. Values are whatever objects the records hold, such as strings
            // or lists. Every check reads this one map and none of them writes to it.
            Map<Integer, Object> valueMap = new HashMap<>();
            // History values are merged only for an existing service node (id greater than 0).
            // History entries with a null value are skipped.
            if (serviceNodeId != null && serviceNodeId > 0 && historyData != null) {
                for (HealthServiceData historyDatum : historyData) {
                    if (historyDatum.getValue() != null)
                        valueMap.put((int) historyDatum.getSpkgElementItemId(), historyDatum.getValue());
                }
            }

            // Current data is put after history, so for the same item id the newly submitted value
            // wins. A submitted null also replaces the history value, and later lookups then see
            // that item as absent.
            if (dataList != null) {
                for (Request_PostServiceRecord.Data data : dataList) {
                    valueMap.put((int) data.getItemId(), data.getValue());
                }
            }

            // An existing 300343 value is passed through unchanged. The automatic abnormality test
            // in addRiskItemIfAbnormal therefore runs only when no plan value exists yet.
            Object treatmentPlan = valueMap.get(300343);
            if (treatmentPlan != null) {
                // 如果已经提交过, 那么继续提交.
                HealthServiceData healthServiceData = new HealthServiceData();
                healthServiceData.setSpkgElementItemId(300343L);
                healthServiceData.setSpkgFileItemId(200206L);
                healthServiceData.setValue(treatmentPlan);
                rv.add(healthServiceData);
            } else {
                addRiskItemIfAbnormal(healthRecord, rv, valueMap);
            }

            // Runs in both branches, so the conclusion, text and rule entries always follow the
            // plan entry in rv.
            buildServiceRecords(healthRecord, valueMap, rv);
        }

        return rv;
    }

    /**
     * Adds one 300343 entry, whose value is a list holding only 400452, when any trigger fires.
     * The triggers are fasting glucose (300265) at or below about 3.9 or above 6.11, blood
     * pressure out of range on either arm, or a health-record tag whose key is 2 or 4. When
     * nothing fires, rv is left unchanged.
     */
    public void addRiskItemIfAbnormal(HealthRecord healthRecord, List<HealthServiceData> rv, Map<Integer, Object> valueMap) {
        Float
                fpg_value = parseFloatItem(valueMap, 300265);

        Integer
                pressure_diastolic_right_value = parseIntItem(valueMap, 300114), // 舒张压 (右侧)
                pressure_systolic_right_value = parseIntItem(valueMap, 300115), // 收缩压 (右侧)
                pressure_diastolic_left_value = parseIntItem(valueMap, 300108), // 舒张压 (左侧)
                pressure_systolic_left_value = parseIntItem(valueMap, 300109); // 收缩压 (左侧)

        // on only ever changes from false to true. The checks are therefore independent, and their
        // order does not affect the result.
        boolean on = false;

        // 1. 通过检测单的数据判断.
        if (fpg_value != null && (fpg_value - 3.9 < 0.0001 || fpg_value > 6.11)) {
            // The low test fpg - 3.9 < 0.0001 includes 3.9 itself: 3.9 - 3.9 = 0, which is below
            // 0.0001. The high side is a plain comparison with 6.11.
            on = true;
        }

        // 血压高于 90/140，或低于 60/90
        if (pressure_diastolic_right_value != null && pressure_systolic_right_value != null &&
                (pressure_diastolic_right_value > 90 || pressure_systolic_right_value > 140
                        ||
                        pressure_diastolic_right_value < 60 && pressure_systolic_right_value < 90)) {
            // && binds tighter than ||, so a reading is high when diastolic > 90 or systolic >
            // 140, and low only when diastolic < 60 and systolic < 90 together. Systolic 145 with
            // diastolic 85 fires; diastolic 55 with systolic 95 does not. These limits stay at 140
            // for every age, unlike the summary text in appendVitalSignAbnormalities, which uses
            // >= and raises the limit to 150 from age 65.
            on = true;
        }

        if (pressure_diastolic_left_value != null && pressure_systolic_left_value != null &&
                (pressure_diastolic_left_value > 90 || pressure_systolic_left_value > 140
                        ||
                        pressure_diastolic_left_value < 60 && pressure_systolic_left_value < 90)) {
            // The left arm is tested in the same way, and either arm alone is enough.
            on = true;
        }


        if (healthRecord != null) {
            Map<Long, String> healthTag = healthRecord.getTags();
            if (healthTag != null) {
                Set<Long> tagKeys = healthTag.keySet();
                if (tagKeys != null) {
                    // Only the tag keys are consulted here. The glucose and blood-pressure wording
                    // elsewhere searches the tag texts instead.
                    if (tagKeys.contains(2L) || tagKeys.contains(4L)) {
                        on = true;
                    }
                }
            }
        }

        if (on) {
            HealthServiceData plan = new HealthServiceData();
            plan.setSpkgElementItemId(300343L);
            plan.setSpkgFileItemId(200206L);
            List<String> vs = new ArrayList<>();
            vs.add("400452");
            // The plan value is a List<String> with one element, not a plain string.
            plan.setValue(vs);
            rv.add(plan);
        }
    }

    /**
     * Compares laboratory items with fixed ranges and writes one line per abnormal result; blood
     * and urine routine are each grouped on one line. It also sets four glucose and lipid risk
     * flags. If any flag is set, it adds the two risk codes and, when BMI and item 300116 allow, a
     * 400465 entry to ruleIdList. The whole body is one try block, so an exception from any check,
     * such as a non-numeric stool or HBsAg code, stops every later check and the risk rules as
     * well.
     */
    public void appendLabAbnormalities(HealthRecord healthRecord, Map<Integer, Object> valueMap, StringBuffer stringBuffer, ArrayList<String> ruleIdList) {
        try {
            // Collects the blood-routine parts, each ending with a full-width comma, so that the
            // group line is written only when something was abnormal.
            StringBuffer subBuffer = new StringBuffer();
//        血红蛋白	        120~160	    Hb●           g/L
            Float hb = parseFloatItem(valueMap, 300251);
            // 120 to 160 inclusive is normal: 119.9 is low and 160.1 is high. A Float prints with
            // a decimal part, so 110 appears as 110.0.
            if (hb != null) {
                if (hb < 120) {
                    subBuffer.append("血红蛋白")
                            .append(hb)
                            .append(" g/L").append("↓").append("，");
                } else if (hb > 160) {
                    subBuffer.append("血红蛋白")
                            .append(hb)
                            .append(" g/L").append("↑").append("，");
                }
            }

//        白细胞	        4.0~10.0	GR、LR		    CON_欠缺*109/L
            Float wbc = parseFloatItem(valueMap, 300252);
            // 4 and 10 themselves count as normal.
            if (wbc != null) {
                if (wbc < 4) {
                    subBuffer.append("白细胞")
                            .append(wbc)
                            .append(" 10^9/L").append("↓").append("，");
                } else if (wbc > 10) {
                    subBuffer.append("白细胞")
                            .append(wbc)
                            .append(" 10^9/L").append("↑").append("，");
                }
            }

//        血小板	        100~300		            CON_欠缺*109/L
            Float plt = parseFloatItem(valueMap, 300253);
            // 100 and 300 themselves count as normal.
            if (plt != null) {
                if (plt < 100) {
                    subBuffer.append("血小板")
                            .append(plt)
                            .append(" 10^9/L").append("↓").append("，");
                } else if (plt > 300) {
                    subBuffer.append("血小板")
                            .append(plt)
                            .append(" 10^9/L").append("↑").append("，");
                }
            }

            // substring drops the trailing comma. With hb 110 and plt 350 the line reads
            // 血常规异常：血红蛋白110.0 g/L↓，血小板350.0 10^9/L↑.
            if (subBuffer.length() > 0) {
                stringBuffer.append("血常规异常：")
                        .append(subBuffer.substring(0, subBuffer.length() - 1))
                        .append("\n");
            }

            // 尿常规
            String
//        尿蛋白(定性)	          -		            CON_阴性*
                    urlPdb = readStringItem(valueMap, 300261),
                    //        尿糖(定性)	          -		            CON_阴性*
                    urlSug = readStringItem(valueMap, 300262),
                    //        尿酮体	              -		            CON_阴性*
                    urlKt = readStringItem(valueMap, 300263),
                    //        尿潜血	              -		            CON_阴性*
                    urlBld = readStringItem(valueMap, 300264);
            // The same buffer is reused for the urine group. Clearing it here keeps the blood
            // parts out of the urine line.
            subBuffer.setLength(0);
            // Plain string comparison: "-" counts as normal, and for protein only, "+-" does too.
            // Any other text, such as "+" or "2+", is written as it stands.
            if (urlPdb != null && !urlPdb.equals("+-") && !urlPdb.equals("-")) {
                subBuffer.append("尿蛋白")
                        .append(urlPdb)
                        .append("，");
            }

            if (urlSug != null && !urlSug.equals("-")) {
                subBuffer.append("尿糖")
                        .append(urlSug)
                        .append("，");
            }

            if (urlKt != null && !urlKt.equals("-")) {
                subBuffer.append("尿酮体")
                        .append(urlKt)
                        .append("，");
            }

            if (urlBld != null && !urlBld.equals("-")) {
                subBuffer.append("尿潜血")
                        .append(urlBld)
                        .append("，");
            }

            // Same trailing-comma trim as the blood group.
            if (subBuffer.length() > 0) {
                stringBuffer.append("尿常规异常：")
                        .append(subBuffer.substring(0, subBuffer.length() - 1))
                        .append("\n");
            }

//        心电图检查	   	   	<List>	    CON_正常*
            Object ecg = valueMap.get(300266);
            String ecg_value;
            // ECG, chest X-ray, ultrasound and smear all share appendCodedFinding. Each writes a
            // line only for a 400006 or 400020 value that carries text.
            if (ecg != null) {
                ecg_value = ecg.toString();
                appendCodedFinding(ecg_value, "心电图异常：", stringBuffer);
            }
//        大便潜血检测         CON_阴性*
            Object stl_bld = valueMap.get(300272);
            String stl_bld_value;
            stl_bld_value = null;
            if (stl_bld != null) {
                stl_bld_value = stl_bld.toString();

                // Integer.valueOf has no local try here. A non-numeric value throws to the
                // method's catch and ends all later lab checks. Only code 400019 writes a line.
                int v = Integer.valueOf(stl_bld_value);
                if (v == 400019) {
                    stringBuffer.append("大便潜血异常：大便潜血阳性")
                            .append("\n");
                }
            }
//        糖化血红蛋白	  	  /	  		            CON_未查*%
            Float hbA1c = parseFloatItem(valueMap, 300273);
            if (hbA1c != null) {
                // Above 6.5 is high and below 4 is low; 4.0 through 6.5 writes nothing.
                if (hbA1c.floatValue() > 6.5) {
                    stringBuffer.append("糖化血红蛋白异常：糖化血红蛋白 ")
                            .append(hbA1c)
                            .append("%").append("↑")
                            .append("\n");
                } else if (hbA1c < 4) {
                    stringBuffer.append("糖化血红蛋白异常：糖化血红蛋白 ")
                            .append(hbA1c)
                            .append("%").append("↓")
                            .append("\n");
                }
            }
//        胸部X线检查	   	   	<List>	    CON_正常*
            Object cxr = valueMap.get(300311);
            String cxr_value;
            if (cxr != null) {
                cxr_value = cxr.toString();
                appendCodedFinding(cxr_value, "胸部X线片异常：", stringBuffer);
            }
//        B超B型	   	   	    <List>	    CON_正常*
            Object bUltrasound = valueMap.get(300312);
            String bUltrasound_value;
            if (bUltrasound != null) {
                bUltrasound_value = bUltrasound.toString();
                appendCodedFinding(bUltrasound_value, "B超异常：", stringBuffer);
            }

//        宫颈涂片结果	   	   	<List>	    CON_未查*
            Object c_smear = valueMap.get(300313);
            String c_smear_value;
            if (c_smear != null) {
                c_smear_value = c_smear.toString();
                appendCodedFinding(c_smear_value, "宫颈涂片异常：", stringBuffer);
            }

//        尿微量白蛋白		  																										muAlb>25 异常
            Float muAlb = parseFloatItem(valueMap, 300271);
            if (muAlb != null) {
                // The 0.0001 margin means 25 itself is not flagged; only values clearly above 25
                // are.
                if (muAlb - 25 > 0.0001) { // 表示muAlb > 25
                    stringBuffer.append("尿微量白蛋白异常：")
                            .append(muAlb)
                            .append(" mg/L").append("↑")
                            .append("\n");
                }
            }

//        血糖	        FPG: 3.9~6.11		        静脉血 mmol/L
            Float fbg = parseFloatItem(valueMap, 300265);
            // Set for fasting glucose outside the range on either side, not only for high values.
            // It then feeds the risk rules at the end of the method.
            boolean isTangniaobing = false;
            if (fbg != null) {
                // Low includes 3.9 because the difference is 0, which is below 0.0001. High
                // requires more than 6.11 plus the margin.
                if (fbg - 3.9 < 0.0001) {
                    stringBuffer.append("血糖异常：空腹血糖  ")
                            .append(fbg)
                            .append(" mmol/L")
                            .append("↓")
                            .append("\n");
                } else if (fbg - 6.11 > 0.0001) {
                    // The wording depends on whether any tag text equals 糖尿病. Only tag values are
                    // searched, not keys.
                    if (healthRecord != null &&
                            healthRecord.getTags() != null &&
                            healthRecord.getTags().containsValue("糖尿病")) {
                        stringBuffer.append("血糖控制不满意：空腹血糖 ")
                                .append(fbg)
                                .append(" mmol/L")
                                .append("↑")
                                .append("\n");
                    } else {
                        stringBuffer.append("血糖异常：空腹血糖 ")
                                .append(fbg)
                                .append(" mmol/L")
                                .append("↑")
                                .append("\n");
                    }
                }

                // 高血糖 或 血糖异常风险
                if (fbg - 6.11 > 0.0001 || fbg - 3.9 < 0.0001) {
                    isTangniaobing = true;
                }

            }


//        谷丙转氨酶			  																									 	ALT>40	异常
            Float alt = parseFloatItem(valueMap, 300281);
            if (alt != null) {
                // ALT and AST are flagged only when high; low values are not checked.
                if (alt - 40 > 0.0001) {
                    stringBuffer.append("肝功能异常：血清谷丙转氨酶 ")
                            .append(alt)
                            .append(" U/L").append("↑")
                            .append("\n");
                }
            }

//        谷草转氨酶			  																									 	AST>45	异常
            Float ast = parseFloatItem(valueMap, 300282);
            if (ast != null) {
                if (ast - 45 > 0.0001) {
                    stringBuffer.append("肝功能异常：血清谷草转氨酶 ")
                            .append(ast)
                            .append(" U/L").append("↑")
                            .append("\n");
                }
            }


//        白蛋白			  																									 	Alb<35或Alb>50	异常
            Float alb = parseFloatItem(valueMap, 300283);
            if (alb != null) {
                // 35 - alb > 0.0001 is the low test, so 35 itself is normal. The same mirrored
                // form is used for bilirubin, creatinine, urea, potassium and sodium.
                if (35 - alb > 0.0001) {
                    stringBuffer.append("肝功能异常：白蛋白 ")
                            .append(alb)
                            .append(" g/L").append("↓")
                            .append("\n");
                } else if (alb - 50 > 0.0001) {
                    stringBuffer.append("肝功能异常：白蛋白 ")
                            .append(alb)
                            .append(" g/L").append("↑")
                            .append("\n");
                }
            }

//        总胆红素			  																									 	BIL<1.7或BIL>20	异常
            Float bil = parseFloatItem(valueMap, 300284);
            if (bil != null) {
                if (1.7 - bil > 0.0001) {
                    stringBuffer.append("肝功能异常：总胆红素 ")
                            .append(bil)
                            .append(" umol/L").append("↓")
                            .append("\n");
                } else if (bil - 20 > 0.0001) {
                    stringBuffer.append("肝功能异常：总胆红素 ")
                            .append(bil)
                            .append(" umol/L").append("↑")
                            .append("\n");
                }

            }

//        结合胆红素			  																									 	CBIL异常
            Float cbil = parseFloatItem(valueMap, 300285);
            if (cbil != null) {
                // Conjugated bilirubin counts as low only when negative, and as high above 6.8.
                if (cbil < 0) {
                    stringBuffer.append("肝功能异常：结合胆红素 ")
                            .append(cbil)
                            .append(" μmol/L").append("↓")
                            .append("\n");
                } else if (cbil - 6.8 > 0.0001) {
                    stringBuffer.append("肝功能异常：结合胆红素 ")
                            .append(cbil)
                            .append(" μmol/L").append("↑")
                            .append("\n");
                }
            }

//        血清肌酐			  																									 	Scr<44或Scr>133	异常
            Float scr = parseFloatItem(valueMap, 300291);
            if (scr != null) {
                if (44 - scr > 0.0001) {
                    stringBuffer.append("肾功能异常：血清肌酐 ")
                            .append(scr)
                            .append(" μmol/L").append("↓")
                            .append("\n");
                } else if (scr - 133 > 0.0001) {
                    stringBuffer.append("肾功能异常：血清肌酐 ")
                            .append(scr)
                            .append(" μmol/L").append("↑")
                            .append("\n");
                }
            }

//        尿素氮			  																									 	BUN<1.8或BUN>7.1	异常
            Float bun = parseFloatItem(valueMap, 300292);
            if (bun != null) {
                if (1.8 - bun > 0.0001) {
                    stringBuffer.append("肾功能异常：血尿素 ")
                            .append(bun)
                            .append(" μmol/L").append("↓")
                            .append("\n");
                } else if (bun - 7.1 > 0.0001) {
                    stringBuffer.append("肾功能异常：血尿素 ")
                            .append(bun)
                            .append(" μmol/L").append("↑")
                            .append("\n");
                }
            }

//        血清钾	  																								<3.5或>5.5	异常
            Float p = parseFloatItem(valueMap, 300293);
            if (p != null) {
                if (3.5 - p > 0.0001) {
                    stringBuffer.append("肾功能异常：血钾浓度 ")
                            .append(p)
                            .append(" mmol/L").append("↓")
                            .append("\n");
                } else if (p - 5.5 > 0.0001) {
                    stringBuffer.append("肾功能异常：血钾浓度 ")
                            .append(p)
                            .append(" mmol/L").append("↑")
                            .append("\n");
                }
            }

//        血清钠	        135~145			            mmol/L	<135或>145	异常
            Float Na = parseFloatItem(valueMap, 300294);
            if (Na != null) {
                if (135 - Na > 0.0001) {
                    stringBuffer.append("肾功能异常：血钠浓度 ")
                            .append(Na)
                            .append(" mmol/L").append("↓")
                            .append("\n");
                } else if (Na - 145 > 0.0001) {
                    stringBuffer.append("肾功能异常：血钠浓度 ")
                            .append(Na)
                            .append(" mmol/L").append("↑")
                            .append("\n");
                }
            }
//        总胆固醇（TC）	  																								 	高风险:TC>=5.70; 异常:TC>6.89 或者<0
            Float tc = parseFloatItem(valueMap, 300301);
            // isTc is also set further down by triglycerides above 2.98. It therefore means any
            // cholesterol or triglyceride risk, not total cholesterol alone.
            boolean isTc = false;
            if (tc != null) {
                if (tc < 0) {
                    stringBuffer.append("总胆固醇异常： ")
                            .append(tc)
                            .append(" mmol/L").append("↓")
                            .append("\n");
                } else if (tc - 6.89 > 0.0001) {
                    stringBuffer.append("总胆固醇异常： ")
                            .append(tc)
                            .append(" mmol/L").append("↑")
                            .append("\n");
                }

                // The risk threshold is separate from the text threshold. A value of 6.0 writes no
                // line but still sets isTc.
                if (tc >= 5.7) {
                    isTc = true; // 高风险
                }
            }
//        甘油三酯（TG）	              																						高风险:TG>2.98 或者<0	异常
            Float tg = parseFloatItem(valueMap, 300302);
            if (tg != null) {
                if (tg < 0) {
                    stringBuffer.append("甘油三酯异常：")
                            .append(tg)
                            .append(" mmol/L").append("↓")
                            .append("\n");
                } else if (tg - 2.98 > 0.0001) {
                    stringBuffer.append("甘油三酯异常：")
                            .append(tg)
                            .append(" mmol/L").append("↑")
                            .append("\n");
                    // Only the high triglyceride branch sets the flag. A negative value writes
                    // text but leaves the flag unset.
                    isTc = true;
                }
            }

//        血清低密度脂蛋白胆固醇（LDL-C）	  																高风险:LDL-C>3.30 或者<2.07或者>4.78	异常
            Float ldlc = parseFloatItem(valueMap, 300303);
            boolean isLdlc = false;
            if (ldlc != null) {
                if (2.07 - ldlc > 0.0001) {
                    stringBuffer.append("血清低密度脂蛋白胆固醇异常： ")
                            .append(ldlc)
                            .append(" mmol/L").append("↓")
                            .append("\n");
                } else if (ldlc - 4.78 > 0.0001) {
                    stringBuffer.append("血清低密度脂蛋白胆固醇异常： ")
                            .append(ldlc)
                            .append(" mmol/L").append("↑")
                            .append("\n");
                }

                // Values from 3.3 up to 4.78 count as a risk without producing any text line.
                if (ldlc >= 3.3) {
                    isLdlc = true;
                }
            }

//        血清高密度脂蛋白胆固醇（HDL-C）	  																高风险:HDL-C<1.0 或者<1.04或者>3.78	异常
            Float hdlc = parseFloatItem(valueMap, 300304);
            boolean isHdlc = false;
            if (hdlc != null) {
                if (1.04 - hdlc > 0.0001) {
                    stringBuffer.append("血清高密度脂蛋白胆固醇异常： ")
                            .append(hdlc)
                            .append(" mmol/L").append("↓")
                            .append("\n");
                } else if (hdlc - 3.78 > 0.0001) {
                    stringBuffer.append("血清高密度脂蛋白胆固醇异常： ")
                            .append(hdlc)
                            .append(" mmol/L").append("↑")
                            .append("\n");
                }

                // Values below 1 set the risk flag. Values from 1.0 to 1.04 write a low line but
                // set no flag.
                if (hdlc < 1) {
                    isHdlc = true;
                }
            }

//        乙型肝炎表面抗原(转阳)	  	  												 	CON_阴性*
            Object hb_boad = valueMap.get(300274);
            String hb_boad_value;

            hb_boad_value = null;

            if (hb_boad != null) {
                hb_boad_value = hb_boad.toString();
                int v = Integer.valueOf(hb_boad_value);
                if (v == 400019) {
                    stringBuffer.append("乙型肝炎表面抗原异常：阳性")
                            .append("\n");
                }
            }

            // Any of the four flags triggers the rules. buildServiceRecords later drops the
            // identical codes that appendVitalSignAbnormalities may add.
            if (isTangniaobing || isHdlc || isLdlc || isTc) {

                ruleIdList.add(riskCodeFirst);
                ruleIdList.add(riskCodeSecond);

                // 体质指数(13)
                Float bmiRecord = parseFloatItem(valueMap, 300118);
                if (bmiRecord != null) {

                    // BMI strictly between 24 and 28 uses factor 24, and BMI above 28.001 uses
                    // factor 28. A BMI from 28 up to 28.001 adds no 400465 entry.
                    if (bmiRecord > 24 && bmiRecord < 28) {
                        // 身高(cm)
                        Float weight = parseFloatItem(valueMap, 300116);
                        if (weight != null) {
                            float n = weight;
                            // 24 * n * n / 10000 is float arithmetic truncated by the int cast. n
                            // = 165 gives 24 * 27225 / 10000 = 65.34, stored as "400465:65". When
                            // n is a height in centimetres, this is the body mass at BMI 24.
                            int s = (int) (24 * n * n / 10000);

                            ruleIdList.add("400465:" + s);
                        }

                    } else if (bmiRecord - 28 > 0.001) {
                        // 身高(cm)
                        Float weight = parseFloatItem(valueMap, 300116);
                        if (weight != null) {
                            float n = weight;
                            // Same formula with factor 28. n = 170 gives 28 * 28900 / 10000 =
                            // 80.92, stored as "400465:80".
                            int s = (int) (28 * n * n / 10000);
                            ruleIdList.add("400465:" + s);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed. Lines and rules already written before the
            // failure stay in stringBuffer and ruleIdList.
            e.printStackTrace();
        }


    }

    /**
     * Checks temperature, pulse, breathing, heart rate, BMI, waist and blood pressure on both
     * arms, writing one text line per finding. It may add lifestyleAdvice to xgCode for low BMI or
     * age 65 and over. When blood pressure is high on either arm or BMI is above 24, it adds the
     * two risk codes and, when item 300116 allows, a 400465 entry. One try block covers
     * everything, so an exception ends all later checks.
     */
    public void appendVitalSignAbnormalities(HealthRecord healthRecord, Map<Integer, Object> valueMap, StringBuffer stringBuffer, ArrayList<String> ruleIdList, StringBuffer xgCode) {
        try {

            // 体温
            Float bt_value = parseFloatItem(valueMap, 300111);
            if (bt_value != null) {
                // Bands: below 35 is low; above 37.3 up to about 37.501 is low fever; above 37.5
                // is high fever; 35 to 37.3 writes nothing. 37.5 itself is a low fever because
                // 37.5 - 37.5 = 0, which is below 0.001.
                if (bt_value < 35.0f) {
                    // 体温低
                    stringBuffer.append("体温异常：体温低")
                            .append(bt_value)
                            .append("℃ ")
                            .append("\n");
                } else if (bt_value > 37.3 && bt_value - 37.5 < 0.001) {
                    // 低烧
                    stringBuffer.append("体温异常：低烧")
                            .append(bt_value)
                            .append("℃ ")
                            .append("\n");
                } else if (bt_value > 37.5) {
                    // 高烧
                    stringBuffer.append("体温异常：高烧")
                            .append(bt_value)
                            .append("℃ ")
                            .append("\n");
                }
            }

            // 脉搏
            Integer ml_value = parseIntItem(valueMap, 300112);
            if (ml_value != null) {
                // 60 and 100 themselves are normal; the heart-rate check below uses the same
                // limits.
                if (ml_value < 60) {
                    stringBuffer.append("脉率异常：")
                            .append(ml_value)
                            .append("次/分钟 ")
                            .append("↓")
                            .append("\n");
                } else if (ml_value > 100) {
                    stringBuffer.append("脉率异常：")
                            .append(ml_value)
                            .append("次/分钟 ")
                            .append("↑")
                            .append("\n");
                }
            }

            // 呼吸
            Integer breath_rate_value = parseIntItem(valueMap, 300113);
            if (breath_rate_value != null) {
                // 16 to 20 breaths inclusive is normal.
                if (breath_rate_value < 16) {
                    stringBuffer.append("呼吸频率异常：呼吸缓慢 ")
                            .append(breath_rate_value)
                            .append("次/分钟 ")
                            .append("\n");
                } else if (breath_rate_value > 20) {
                    stringBuffer.append("呼吸频率异常：呼吸急促 ")
                            .append(breath_rate_value)
                            .append("次/分钟 ")
                            .append("\n");
                }
            }

            // 心率
            Integer hr_value = parseIntItem(valueMap, 300211);
            if (hr_value != null) {
                if (hr_value < 60) {
                    stringBuffer.append("心率异常：心动过缓，心率")
                            .append(hr_value)
                            .append("次/分钟 ")
                            .append("\n");
                } else if (hr_value > 100) {
                    stringBuffer.append("心率异常：心动过速，心率")
                            .append(hr_value)
                            .append("次/分钟 ")
                            .append("\n");
                }
            }

            // 超重或肥胖
            boolean isOverweight = false;
            Float bmi_value = parseFloatItem(valueMap, 300118);
            // Waist is read before the BMI branches because the overweight and obese lines include
            // it.
            Integer waistline_value = parseIntItem(valueMap, 300119);
            if (bmi_value != null) {
                // This branch runs before the age check further down. For a thin patient, the
                // advice is therefore written with the 增强营养， prefix, and the later age check finds
                // it already present and adds nothing.
                if (bmi_value < 18.5) {
                    stringBuffer.append("消瘦：BMI ")
                            .append(bmi_value)
                            .append("kg/m² ")
                            .append("\n");

                    if (xgCode.indexOf(lifestyleAdvice) == -1) {
                        xgCode.append("增强营养，")
                                .append(lifestyleAdvice);
                    }

                } else if (bmi_value > 24 && bmi_value - 27.9 < 0.001) {
                    // 体质指数(13)
                    isOverweight = true;
                    // Overweight covers BMI above 24 up to about 27.901, and obese is above 27.9,
                    // so 27.9 itself counts as overweight. 24 itself is neither thin nor
                    // overweight and writes nothing.
                    stringBuffer.append("超重：BMI ")
                            .append(bmi_value)
                            .append("kg/m²");
                    // Waist joins the same line, for example 超重：BMI 26.0kg/m²,腰围 92cm followed by
                    // a newline.
                    if (waistline_value != null) {
                        stringBuffer.append(",")
                                .append("腰围 ")
                                .append(waistline_value)
                                .append("cm ");
                    }
                    stringBuffer.append("\n");
                } else if (bmi_value > 27.9) {
                    isOverweight = true;
                    stringBuffer.append("肥胖：BMI ")
                            .append(bmi_value)
                            .append("kg/m²");

                    if (waistline_value != null) {
                        stringBuffer.append(",")
                                .append("腰围 ")
                                .append(waistline_value)
                                .append("cm ");
                    }
                    stringBuffer.append("\n");

                }
            }

            // 超重、肥胖时腰围已随 BMI 一并输出
            if (!isOverweight && waistline_value != null) {

                // 男性腰围≥90cm；女性腰围≥80cm
                int waistlineIndex;
                // Gender byte 2 selects the 80 cm limit; any other value, or a missing record,
                // uses 90 cm. The limit is inclusive, so 90 cm is flagged when gender is not 2.
                // This check runs only when neither the overweight nor the obese branch fired.
                if (healthRecord != null && healthRecord.getGender() != null
                        && healthRecord.getGender() == (byte) 2) {
                    //女性
                    waistlineIndex = 80;
                } else {
                    // 男性或未知
                    waistlineIndex = 90;
                }
                if (waistline_value >= waistlineIndex) {
                    stringBuffer.append("腰围偏高： ")
                            .append(waistline_value)
                            .append("cm ")
                            .append("\n");
                }


            }


            // 血压 （mmHg）
            // 收缩压/舒张压
            Integer
                    pressure_diastolic_right_value = parseIntItem(valueMap, 300114), // 舒张压 (右侧)
                    pressure_systolic_right_value = parseIntItem(valueMap, 300115), // 收缩压 (右侧)
                    pressure_diastolic_left_value = parseIntItem(valueMap, 300108), // 舒张压 (左侧)
                    pressure_systolic_left_value = parseIntItem(valueMap, 300109); // 收缩压 (左侧)


            // Index 0 holds diastolic and index 1 holds systolic. Only pressure_max[1] is ever
            // changed, to 150, from age 65.
            int[] pressure_min = {60, 90}, pressure_max = {90, 140}; // pressure_min[0] 表示最低舒张压, pressure_min[1] 表示最低收缩压

            // elderly 65岁及以上老年人
            if (healthRecord != null) {
                Integer old = healthRecord.getAge();
                if (old != null) {
                    // Age 65 or over both raises the systolic limit and adds lifestyleAdvice once,
                    // whether or not any reading is abnormal.
                    if (old >= 65) { // [60, 90], [90, 150]
                        if (xgCode.indexOf(lifestyleAdvice) == -1) {
                            xgCode.append(lifestyleAdvice);
                        }
                        pressure_max[1] = 150;
                    }
                }
            }

            // hypertension_format switches to the 血压控制不满意： wording when any tag text equals 高血压.
            String hypertension_format = "血压高：", right_format = null, pressure_title, abnormal_flag_one = null, abnormal_flag_two = null;
            // 超重、肥胖或血压高时给出危险因素建议
            boolean hypertension = isOverweight;
            if (healthRecord != null &&
                    healthRecord.getTags() != null &&
                    healthRecord.getTags().containsValue("高血压")) {
                hypertension_format = "血压控制不满意：";
            }

            // hypertension starts from isOverweight, so an overweight patient with normal pressure
            // still receives the risk rules below.
            if (pressure_diastolic_right_value != null && pressure_systolic_right_value != null) {
                // Low needs both values below their minimums. High needs diastolic above 90 or
                // systolic at or above the limit. At age 64, systolic 140 with diastolic 80 is
                // high; at age 70 the same reading is normal because the limit is 150.
                if (pressure_diastolic_right_value < pressure_min[0] && pressure_systolic_right_value < pressure_min[1]) {
                    right_format = "血压低：";
                    abnormal_flag_one = "↓";
                } else if (pressure_diastolic_right_value > pressure_max[0] || pressure_systolic_right_value >= pressure_max[1]) {
                    right_format = hypertension_format;
                    abnormal_flag_one = "↑";
                    hypertension = true;
                }
            }

            // 左侧有异常时以左侧结果作为标题
            pressure_title = right_format;
            // pressure_title starts as the right-arm result and is overwritten by an abnormal left
            // arm, so the title follows the left arm whenever both arms are abnormal. Right
            // systolic 150 over 80 with left 85 over 55 prints 血压低：右侧：150/80mmHg↑ 左侧：85/55mmHg↓.
            if (pressure_diastolic_left_value != null && pressure_systolic_left_value != null) {
                if (pressure_diastolic_left_value < pressure_min[0] && pressure_systolic_left_value < pressure_min[1]) {
                    pressure_title = "血压低：";
                    abnormal_flag_two = "↓";
                } else if (pressure_diastolic_left_value > pressure_max[0] || pressure_systolic_left_value >= pressure_max[1]) {
                    pressure_title = hypertension_format;
                    abnormal_flag_two = "↑";
                    hypertension = true;
                }
            }

            // A title exists only when at least one arm is abnormal. Each side is printed,
            // systolic first, only if that side set its flag.
            if (pressure_title != null) {
                stringBuffer.append(pressure_title);
                if (abnormal_flag_one != null) {
                    stringBuffer.append("右侧：")
                            .append(pressure_systolic_right_value)
                            .append("/")
                            .append(pressure_diastolic_right_value)
                            .append("mmHg")
                            .append(abnormal_flag_one)
                            .append(" ");
                }
                if (abnormal_flag_two != null) {
                    stringBuffer.append("左侧：")
                            .append(pressure_systolic_left_value)
                            .append("/")
                            .append(pressure_diastolic_left_value)
                            .append("mmHg")
                            .append(abnormal_flag_two);
                }
                stringBuffer.append("\n");
            }

            // Mirrors the lab section, using the BMI read earlier. A BMI of 26 with n = 160 adds
            // 400465:61, since 24 * 25600 / 10000 = 61.44.
            if (hypertension) {

                ruleIdList.add(riskCodeFirst);
                ruleIdList.add(riskCodeSecond);

                // 体质指数(13)
                if (bmi_value != null) {

                    if (bmi_value > 24 && bmi_value < 28) {
                        // 身高(cm)
                        Float weight = parseFloatItem(valueMap, 300116);
                        if (weight != null) {
                            float n = (float) weight;
                            int s = (int) (24 * n * n / 10000);
                            ruleIdList.add("400465:" + s);
                        }
                    } else if (bmi_value - 28 > 0.001) {
                        // 身高(cm)
                        Float weight = parseFloatItem(valueMap, 300116);
                        if (weight != null) {
                            float n = (float) weight;
                            int s = (int) (28 * n * n / 10000);
                            ruleIdList.add("400465:" + s);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one line when item 300161 holds code 400003; any other numeric code writes nothing.
     * Non-numeric text is caught and printed.
     */
    public void appendOccupationalRisk(Map<Integer, Object> valueMap, StringBuffer recordTitle, ArrayList<String> ruleIdList, StringBuffer xgCode) {

        // 职业病危害因素筛查
        try {
            Object occ = valueMap.get(300161);
            if (occ != null) {
                int v = Integer.valueOf(occ.toString());
                if (v == 400003) {
                    recordTitle.append("有职业危害因素接触 ")
                            .append("\n");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks three items in order: a throat code, a teeth value searched for three codes, and
     * best-corrected vision in both eyes against an age-dependent limit. Caries adds
     * lifestyleAdvice once, and low vision appends a fall-prevention sentence to xgCode. A
     * non-numeric throat value throws inside the try and skips both the teeth and the vision
     * checks.
     */
    public void appendSensoryAbnormalities(HealthRecord healthRecord, Map<Integer, Object> valueMap, StringBuffer stringBuffer, StringBuffer xgCode) {
        Object itemValue;
        String value;
        try {

//        口腔粘膜							CON_正常*
            itemValue = valueMap.get(300173);
            if (itemValue != null) {
                value = itemValue.toString();
                // Only 400192 and 400193 write a line; any other numeric code is ignored.
                switch (Integer.valueOf(value)) {
                    case 400192:
                        stringBuffer.append("咽部异常：充血 ").append("\n");
                        break;
                    case 400193:
                        stringBuffer.append("咽部异常：淋巴滤泡增生 ").append("\n");
                        break;
                }
            }

//          vital_sign	缺齿							    CON_缺失*
            itemValue = valueMap.get(300172);
            // The teeth value is searched as text, so it may hold a single code or several. Each
            // of the three codes found adds its own line; a value containing both 400181 and
            // 400183 writes both 缺齿 and 义齿.
            if (itemValue != null) {
                value = itemValue.toString();
                //400181:上颌缺齿?下颌缺齿?上颌缺齿?下颌缺齿?
                if (value.indexOf("400181") != -1) {
                    stringBuffer.append("口齿异常：缺齿 ").append("\n");
                }
                //400182:上颌龋齿?下颌龋齿?上颌龋齿?下颌龋齿?
                if (value.indexOf("400182") != -1) {
                    stringBuffer.append("口齿异常：龋齿 ").append("\n");
                    // Guarded by indexOf so that the advice is not repeated when the vital-sign
                    // checks have already added it.
                    if (xgCode.indexOf(lifestyleAdvice) == -1) {
                        xgCode.append(lifestyleAdvice);
                    }
                }
                //400183:上颌义齿?下颌义齿?上颌义齿?下颌义齿?
                if (value.indexOf("400183") != -1) {
                    stringBuffer.append("口齿异常：义齿 ").append("\n");
                }
            }


            //最佳矫正视力							  																										左眼视觉/右眼视觉< 4.8（65岁及以上< 4.9）就为异常
            boolean isYan;
            // is70 becomes true from age 65, not 70, and selects the 4.9 limit.
            boolean is70 = false;

            if (healthRecord != null) {
                Integer age = healthRecord.getAge();
                if (age != null) {
                    if (age >= 65) {
                        is70 = true;
                    }
                }
            }

            Float leftVision = parseFloatItem(valueMap, 300181);
            Float rightVision = parseFloatItem(valueMap, 300183);
            float v;
            if (is70) {
                // >= 65
                v = 4.9f;
            } else {
                // < 65
                v = 4.8f;
            }
            // Either eye strictly below the limit is enough, and a missing eye is ignored. At age
            // 60, left 4.9 with right 4.7 is abnormal; at age 66, left 4.8 with no right value is
            // abnormal because the limit is 4.9.
            isYan = (leftVision != null && leftVision < v) || (rightVision != null && rightVision < v);


            if (isYan) {
                stringBuffer.append("视力异常：视力低下 ");
                if (leftVision != null)
                    stringBuffer.append("左眼视力").append(leftVision).append(" ");
                if (rightVision != null)
                    stringBuffer.append("右眼视力").append(rightVision);
                stringBuffer.append("\n");
                // This sentence goes into xgCode and so ends up inside the 400017 rule entry that
                // buildServiceRecords builds.
                xgCode.append("防止跌倒，出行时注意安全，防止意外事故 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查体异常：巩膜、淋巴结、双下肢水肿、肛门指诊、乳腺、心律、心跳杂音、腹部、移动性浊音、外阴、阴道、宫颈、宫体、附件
     */
    public void appendPhysicalExamFindings(Map<Integer, Object> valueMap, StringBuffer recordTitle) {

        // Each item writes at most one line. All items share one try, so a non-numeric code or a
        // tenderness value that is not a list ends every later item in this method.
        int v;
        Object itemValue;
        String value;

        try {

            // 不正常 中文(括号$不正常内容)
//          vital_sign	巩膜
            itemValue = valueMap.get(300193);
            if (itemValue != null) {
                String second = null;

                value = itemValue.toString();

                // 400017:text marks a free-text finding. split keeps only the part before any
                // further colon, whereas the anal and breast items below use substring(7) and keep
                // all of it: "400017:a:b" gives "a" here but "a:b" there.
                if (value.startsWith("400017:")) {
                    String[] vs = value.split(":");
                    if (vs.length > 1) {
                        second = vs[1];
                    }
                    value = "400017";
                }
                // Only the listed codes write lines. A bare 400017 with no text writes nothing.
                switch (Integer.valueOf(value)) {
                    case 400017:
                        // 400017:其他?
                        if (second != null) {
                            recordTitle.append("巩膜异常：")
                                    .append(second)
                                    .append("\n");
                        }

                        break;
                    case 400192:
                        recordTitle.append("巩膜异常：巩膜充血 ").append("\n");
                        break;
                    case 400259:
                        recordTitle.append("巩膜异常：巩膜黄染 ").append("\n");
                        break;
                }

            }
//          vital_sign	淋巴结	   	   	    <Checkbox>	CON_未查*
            itemValue = valueMap.get(300194);
            // Same pattern as the sclera item, with its own two codes.
            if (itemValue != null) {
                String second = null;

                value = itemValue.toString();

                if (value.startsWith("400017:")) {
                    String[] vs = value.split(":");
                    if (vs.length > 1) {
                        second = vs[1];
                    }
                    value = "400017";
                }
                switch (Integer.valueOf(value)) {
                    case 400017:
                        // 400017:其他?
                        if (second != null) {
                            recordTitle.append("淋巴结异常：")
                                    .append(second)
                                    .append("\n");
                        }

                        break;
                    case 400322:
                        recordTitle.append("淋巴结异常：淋巴结触及锁骨上 ").append("\n");
                        break;
                    case 400323:
                        recordTitle.append("淋巴结异常：淋巴结触及腋窝 ").append("\n");
                        break;
                }

            }
//          vital_sign	双下肢水肿形式	   	<Checkbox>	CON_正常*
            itemValue = valueMap.get(300226);
            if (itemValue != null) {
                value = itemValue.toString();
                // Edema has no free-text form, so a 400017:text value fails Integer.valueOf and
                // stops the rest of the method.
                switch (Integer.valueOf(value)) {
                    case 400351:
                        recordTitle.append("下肢水肿异常：下肢单侧水肿 ").append("\n");
                        break;
                    case 400352:
                        recordTitle.append("下肢水肿异常：下肢水肿双侧不对称 ").append("\n");
                        break;
                    case 400353:
                        recordTitle.append("下肢水肿异常：下肢水肿双侧对称 ").append("\n");
                        break;
                }
            }
//          vital_sign	肛门指诊					  	  <List>	                CON_未查*
            itemValue = valueMap.get(300232);
            if (itemValue != null) {
                String second = null;

                value = itemValue.toString();

                if (value.startsWith("400017:")) {
                    // Everything after the seven-character prefix is kept, including any further
                    // colons.
                    second = value.substring(7, value.length());
                    value = "400017";
                }
                v = Integer.valueOf(value);

                if (v == 400017) {
                    // 其他?
                    if (second != null) {
                        recordTitle.append("肛门指诊异常：")
                                .append(second)
                                .append("\n");
                    }
                } else {
                    switch (v) {
                        case 400372:
                            recordTitle.append("肛门指诊异常：触痛 ").append("\n");
                            break;
                        case 400373:
                            recordTitle.append("肛门指诊异常：包块 ").append("\n");
                            break;
                        case 400374:
                            recordTitle.append("肛门指诊异常：前列腺异常 ").append("\n");
                            break;
                    }
                }
            }

//          vital_sign	乳腺					  	  <List>	                CON_未查*
            itemValue = valueMap.get(300233);
            if (itemValue != null) {
                String second;
                String first = itemValue.toString();
                second = null;
                if (first.startsWith("400017:")) {
                    second = first.substring(7, first.length());
                    first = "400017";
                }

                v = Integer.valueOf(first);
                if (v == 400017) {
                    // 其他?
                    if (second != null) {
                        recordTitle.append("乳腺异常：")
                                .append(second)
                                .append("\n");
                    }
                } else {
                    switch (v) {
                        case 400381:
                            recordTitle.append("乳腺异常：乳房切除 ").append("\n");
                            break;
                        case 400382:
                            recordTitle.append("乳腺异常：异常泌乳 ").append("\n");
                            break;
                        case 400383:
                            recordTitle.append("乳腺异常：乳腺包块 ").append("\n");
                            break;
                    }
                }
            }
//          vital_sign	心律	                <Checkbox>	CON_正常*
            int p;
            itemValue = valueMap.get(300212);
            if (itemValue != null) {
                value = itemValue.toString();
                String l_name, r_name;
                // Code 400342 is written under r_name and 400343 under l_name, giving 心律异常：心律不齐
                // and 心率异常：心律绝对不齐 respectively.
                int v_code = Integer.valueOf(value);

                l_name = "心率异常";
                r_name = "心律异常";

                l_name += "：";
                r_name += "：";

                switch (v_code) {
                    case 400342:
                        // 不正常 中文 心律不齐
                        recordTitle.append(r_name)
                                .append("心律不齐 ")
                                .append("\n");
                        break;
                    case 400343:
                        // 不正常 中文 心律绝对不齐
                        recordTitle.append(l_name)
                                .append("心律绝对不齐 ")
                                .append("\n");
                        break;
                }
            }
//          vital_sign	心跳杂音	   	   	<List>	    CON_正常*
            itemValue = valueMap.get(300213);
            if (itemValue != null) {

                String valueCode;

                valueCode = itemValue.toString();
                appendCodedFinding(valueCode, "心跳杂音：", recordTitle);
            }
//          vital_sign	腹部压痛	   	   	<List>	    CON_正常*
            itemValue = valueMap.get(300221);
            if (itemValue != null) {
                // The cast expects a List. Any other value type throws ClassCastException to the
                // method's catch.
                List<Object> vs = (List<Object>) itemValue;

                value = itemValue.toString();
                // 不正常 中文(括号$不正常内容)
                if (value.indexOf("400004") == -1) {
                    recordTitle.append("腹部压痛：");

                    for (Object o : vs) {
                        String subValue = o.toString();
                        if (subValue.startsWith("400017:")) {
                            recordTitle.append(subValue.substring(7, subValue.length())).append(" ");
                            continue;
                        }
                        // A non-numeric entry throws here, after the header has already been
                        // appended without its newline.
                        p = Integer.valueOf(subValue);
                        switch (p) {
                            case 401149:
                                recordTitle.append("右上腹部 ");
                                break;
                            case 401150:
                                recordTitle.append("右下腹部 ");
                                break;
                            case 401151:
                                recordTitle.append("中上腹部 ");
                                break;
                            case 401152:
                                recordTitle.append("中下腹部 ");
                                break;
                            case 401153:
                                recordTitle.append("左上腹部 ");
                                break;
                            case 401154:
                                recordTitle.append("左下腹部 ");
                                break;
                            case 401155:
                                recordTitle.append("右外侧腹部 ");
                                break;
                            case 401156:
                                recordTitle.append("左外侧腹部 ");
                                break;
                            case 401157:
                                recordTitle.append("脐周 ");
                                break;
                        }

                    }

                    recordTitle.append("\n");
                }
            }
//          vital_sign	腹部包块	   	   	<List>	    CON_正常*
            itemValue = valueMap.get(300222);
            if (itemValue != null) {
                String s = itemValue.toString();

                // The remaining abdominal and gynaecological items all go through
                // appendCodedFinding. Each writes only for a 400006 or 400020 value that carries
                // text.
                appendCodedFinding(s, "腹部包块：", recordTitle);
            }
//          vital_sign	腹部肝大	   	   	<List>	    CON_正常*
            itemValue = valueMap.get(300223);
            if (itemValue != null) {
                String s = itemValue.toString();

                appendCodedFinding(s, "腹部肝大：", recordTitle);
            }
//          vital_sign	腹部脾大	   	   	<List>	    CON_正常*
            itemValue = valueMap.get(300224);
            if (itemValue != null) {
                String s = itemValue.toString();

                appendCodedFinding(s, "腹部脾大：", recordTitle);
            }
//          vital_sign	移动性浊音	   	   	<List>	    CON_正常*
            itemValue = valueMap.get(300225);
            if (itemValue != null) {
                String s = itemValue.toString();
                appendCodedFinding(s, "移动性浊音：", recordTitle);
            }
//          vital_sign	外阴	                <List>	    CON_未查*
            itemValue = valueMap.get(300241);
            if (itemValue != null) {
                String s = itemValue.toString();
                appendCodedFinding(s, "外阴：", recordTitle);
            }
//          vital_sign	阴道	   	   	            <List>	    CON_未查*
            itemValue = valueMap.get(300242);
            if (itemValue != null) {
                String s = itemValue.toString();

                appendCodedFinding(s, "阴道：", recordTitle);
            }
//          vital_sign	宫颈	   	   	            <List>	    CON_未查*
            itemValue = valueMap.get(300243);
            if (itemValue != null) {
                String s = itemValue.toString();

                appendCodedFinding(s, "宫颈：", recordTitle);
            }
//          vital_sign	宫体	   	   	            <List>	    CON_未查*
            itemValue = valueMap.get(300244);
            if (itemValue != null) {
                String s = itemValue.toString();
                appendCodedFinding(s, "宫体：", recordTitle);
            }
//          vital_sign	附件	   	   	        <List>	    CON_未查*
            itemValue = valueMap.get(300245);
            if (itemValue != null) {
                String s = itemValue.toString();
                appendCodedFinding(s, "附件：", recordTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * vital_sign	脑血管							      CON_无*
     * vital_sign	肾脏							      CON_无*
     * vital_sign	心脏							      CON_无*
     * vital_sign	动脉血管							      CON_无*
     * vital_sign	眼部							      CON_无*
     * vital_sign	神经系统							      CON_无*
     */
    public void appendVascularDiseases(Map<Integer, Object> valueMap, StringBuffer recordTitle) {
        // Each of the first five items is a list of codes mapped to disease names. Each item
        // writes one line only when at least one name was collected. The kidney, heart and artery
        // items have their own try, so a bad value there skips just that item. A failure in the
        // cerebrovascular or eye item falls to the outer catch and skips every item after it.
        Object itemValue;

        try {
            Object childObj;
            String value;
            String str_format;

            // 脑血管疾病
            // 400392:缺血性卒中?400393:脑出血?400394:蛛网膜下腔出血?400395:短暂性脑缺血发作
            itemValue = valueMap.get(300321);
            if (itemValue != null) {

                String s;
                List<Object> vs = (List<Object>) itemValue;
                StringBuffer childFormat = new StringBuffer();
                // str_format is cleared once per item, not once per entry. A later bare 400017
                // entry in the same list therefore repeats the text of an earlier 400017:text
                // entry. Free text is appended without a trailing space, unlike the named codes.
                str_format = null;
                for (Object entry : vs) {
                    childObj = entry;

                    value = childObj.toString();

                    if (value.startsWith("400017:")) {
                        String[] vss = value.split(":");
                        // TextUtils.isEmpty leaves str_format unchanged when nothing follows the
                        // colon.
                        if (vss.length > 1 && !TextUtils.isEmpty(vss[1])) {
                            str_format = vss[1];
                        }
                        value = "400017";
                    }
                    switch (Integer.valueOf(value)) {
                        case 400017:
                            if (str_format != null) {
                                childFormat.append(str_format);
                            }
                            break;
                        case 400392:
                            childFormat.append("缺血性卒中 ");
                            break;
                        case 400393:
                            childFormat.append("脑出血 ");
                            break;
                        case 400394:
                            childFormat.append("蛛网膜下腔出血 ");
                            break;
                        case 400395:
                            childFormat.append("短暂性脑缺血发作 ");
                            break;
                    }

                }

                if (childFormat.length() > 0) {
                    s = "脑血管疾病：";
                    recordTitle.append(s)
                            .append(childFormat)
                            .append("\n");
                }

            }

            // 肾脏疾病
            // 400402:糖尿病肾病?400403:肾功能衰竭?400404:急性肾炎?400405:慢性肾炎
            itemValue = valueMap.get(300322);
            if (itemValue != null) {

                try {
                    String format;
                    List<Object> vs = (List<Object>) itemValue;
                    StringBuffer childFormat = new StringBuffer();

                    str_format = null;

                    for (Object s : vs) {
                        childObj = s;

                        value = childObj.toString();

                        // This item and the next three test the prefix 400017 without the colon,
                        // but split still separates off the text.
                        if (value.startsWith("400017")) {
                            String[] vss = value.split(":");
                            if (vss.length > 1 && !TextUtils.isEmpty(vss[1])) {
                                str_format = vss[1];
                            }
                            value = "400017";
                        }
                        switch (Integer.valueOf(value)) {
                            case 400017:
                                if (str_format != null) {
                                    childFormat.append(str_format);
                                }
                                break;
                            case 400402:
                                childFormat.append("糖尿病肾病 ");
                                break;
                            case 400403:
                                childFormat.append("肾功能衰竭 ");
                                break;
                            case 400404:
                                childFormat.append("急性肾炎 ");
                                break;
                            case 400405:
                                childFormat.append("慢性肾炎 ");
                                break;
                        }

                    }

                    if (childFormat.length() > 0) {
                        format = "肾脏疾病：";
                        recordTitle.append(format)
                                .append(childFormat)
                                .append("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 心脏
            // 心脏疾病  400411:心肌梗死?400412:心绞痛?400413:冠状动脉血运重?400414:充血性心力衰竭?400415:心前区疼痛
            itemValue = valueMap.get(300323);
            if (itemValue != null) {

                try {
                    String format;
                    List<Object> vs = (List<Object>) itemValue;
                    StringBuffer childFormat = new StringBuffer();

                    str_format = null;

                    for (Object s : vs) {
                        childObj = s;

                        value = childObj.toString();

                        if (value.startsWith("400017")) {
                            String[] vss = value.split(":");
                            if (vss.length > 1 && !TextUtils.isEmpty(vss[1])) {
                                str_format = vss[1];
                            }
                            value = "400017";
                        }
                        switch (Integer.valueOf(value)) {
                            case 400017:
                                if (str_format != null) {
                                    childFormat.append(str_format);
                                }
                                break;
                            case 400411:
                                childFormat.append("心肌梗死 ");
                                break;
                            case 400412:
                                childFormat.append("心绞痛 ");
                                break;
                            case 400413:
                                childFormat.append("冠状动脉血运重 ");
                                break;
                            case 400414:
                                childFormat.append("充血性心力衰竭 ");
                                break;
                            case 400415:
                                childFormat.append("心前区疼痛 ");
                                break;
                        }

                    }

                    if (childFormat.length() > 0) {
                        format = "心脏疾病：";
                        recordTitle.append(format)
                                .append(childFormat)
                                .append("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 动脉血管
            // 400421:夹层动脉瘤?400422:动脉闭塞性疾病
            itemValue = valueMap.get(300324);
            if (itemValue != null) {
                try {
                    String s;
                    StringBuffer childFormat = new StringBuffer();
                    List<Object> vs = (List<Object>) itemValue;
                    str_format = null;

                    for (Object entry : vs) {
                        childObj = entry;

                        value = childObj.toString();

                        if (value.startsWith("400017")) {
                            String[] vss = value.split(":");
                            if (vss.length > 1 && !TextUtils.isEmpty(vss[1])) {
                                str_format = vss[1];
                            }
                            value = "400017";
                        }
                        switch (Integer.valueOf(value)) {
                            case 400017:
                                if (str_format != null) {
                                    childFormat.append(str_format);
                                }
                                break;
                            case 400421:
                                childFormat.append("夹层动脉瘤 ");
                                break;
                            case 400422:
                                childFormat.append("动脉闭塞性疾病 ");
                                break;
                        }

                    }

                    if (childFormat.length() > 0) {
                        s = "血管疾病：";
                        recordTitle.append(s)
                                .append(childFormat)
                                .append("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // 眼部
            // 400431:视网膜出血或渗出?400432:视乳头水肿?400433:白内障
            itemValue = valueMap.get(300325);
            if (itemValue != null) {
                String s;
                StringBuffer childFormat = new StringBuffer();
                List<Object> vs = (List<Object>) itemValue;
                str_format = null;

                for (Object entry : vs) {
                    childObj = entry;

                    value = childObj.toString();

                    if (value.startsWith("400017")) {
                        String[] vss = value.split(":");
                        if (vss.length > 1 && !TextUtils.isEmpty(vss[1])) {
                            str_format = vss[1];
                        }
                        value = "400017";
                    }
                    switch (Integer.valueOf(value)) {
                        case 400017:
                            if (str_format != null) {
                                childFormat.append(str_format);
                            }
                            break;
                        case 400431:
                            childFormat.append("视网膜出血或渗出 ");
                            break;
                        case 400432:
                            childFormat.append("视乳头水肿 ");
                            break;
                        case 400433:
                            childFormat.append("白内障 ");
                            break;
                    }

                }

                if (childFormat.length() > 0) {
                    s = "眼部疾病：";
                    recordTitle.append(s)
                            .append(childFormat)
                            .append("\n");
                }
            }

            // 神经系统
            itemValue = valueMap.get(300326);
            if (itemValue != null) {
                String valueCode, s;

                valueCode = itemValue.toString();

                // Only a 400908:text value writes a line, using the text up to the next colon. A
                // plain code writes nothing.
                if (valueCode.startsWith("400908:")) {
                    String[] vs = valueCode.split(":");
                    if (vs.length > 1) {
                        s = "神经系统疾病：";
                        recordTitle.append(s)
                                .append(vs[1])
                                .append("\n");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Any value that starts with 400122 counts as a positive screen for items 300123 and 300124,
     * whatever follows it. Other values must parse as integers, or the shared catch ends the
     * method.
     */
    public void appendElderlyFunction(Map<Integer, Object> valueMap, StringBuffer recordTitle) {
        Object itemValue;
        String value;
        try {
//        认知功能	                <Checkbox>	CON_阴性*
            itemValue = valueMap.get(300123);
            if (itemValue != null) {
                // The ternary turns "400122:..." into "400122" before parsing. Any other value's
                // own text is parsed, so "400121" parses and writes nothing.
                int f = Integer.valueOf((itemValue.toString().startsWith("400122") ? "400122" : itemValue).toString());
                if (f == 400122) {
                    recordTitle.append("老年人认知功能异常：粗筛阳性 ").append("\n");
                }
            }

//        情感状态	                <Checkbox>	CON_阴性*
            itemValue = valueMap.get(300124);
            if (itemValue != null) {
                int v = Integer.valueOf((itemValue.toString().startsWith("400122") ? "400122" : itemValue).toString());
                if (v == 400122) {
                    recordTitle.append("老年人情感状态异常：粗筛阳性 ").append("\n");
                }
            }

//        生活自理能力	   	   	        <List>	    CON_缺失*
            itemValue = valueMap.get(300122);
            if (itemValue != null) {
                value = itemValue.toString();

                // Codes 400112 to 400114 map to three dependency levels; other codes write
                // nothing.
                switch (Integer.valueOf(value)) {
                    case 400112:
                        recordTitle.append("老年人生活自理能力异常：轻度依赖 ").append("\n");
                        break;
                    case 400113:
                        recordTitle.append("老年人生活自理能力异常：中度依赖 ").append("\n");
                        break;
                    case 400114:
                        recordTitle.append("老年人生活自理能力异常：不能自理 ").append("\n");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps each code in the item 300101 list to a symptom name and appends all of them on one
     * line, together with free text from 400017:text entries. The line carries no label prefix,
     * and it and its newline are appended even when no entry matched.
     */
    public void appendSymptoms(Map<Integer, Object> valueMap, StringBuffer recordTitle) {

        Object itemValue;

        try {
            // 个人信息_症状
            itemValue = valueMap.get(300101);
            if (itemValue != null) {
                Object childObj;
                String str_format;
                String value;
                List<Object> vs = (List<Object>) itemValue;
                if (vs != null) {
                    StringBuffer symptomSB = new StringBuffer();

                    for (Object v : vs) {
                        childObj = v;
                        // Reset for each entry, so a bare 400017 writes nothing.
                        str_format = null;

                        value = childObj.toString();

                        if (value.startsWith("400017")) {
                            String[] valueStrings = value.split(":");
                            if (valueStrings.length > 1) {
                                str_format = valueStrings[1];
                            }
                            // valueStrings[0] is the part before the first colon, which is then
                            // parsed as the code.
                            value = valueStrings[0];
                        }

                        switch (Integer.valueOf(value)) {
                            case 400017:
                                if (str_format != null) {
                                    symptomSB.append(str_format);
                                }
                                break;
                            case 400202:
                                symptomSB.append("头痛 ");
                                break;
                            case 400203:
                                symptomSB.append("头晕 ");
                                break;
                            case 400204:
                                symptomSB.append("心悸 ");
                                break;
                            case 400205:
                                symptomSB.append("胸闷 ");
                                break;
                            case 400206:
                                symptomSB.append("胸痛 ");
                                break;
                            case 400207:
                                symptomSB.append("慢性咳嗽 ");
                                break;
                            case 400208:
                                symptomSB.append("咳痰 ");
                                break;
                            case 400209:
                                symptomSB.append("呼吸困难 ");
                                break;
                            case 400210:
                                symptomSB.append("多饮 ");
                                break;
                            case 400211:
                                symptomSB.append("多尿 ");
                                break;
                            case 400212:
                                symptomSB.append("体重下降 ");
                                break;
                            case 400213:
                                symptomSB.append("乏力 ");
                                break;
                            case 400214:
                                symptomSB.append("关节肿痛 ");
                                break;
                            case 400215:
                                symptomSB.append("视力模糊 ");
                                break;
                            case 400216:
                                symptomSB.append("手脚麻木 ");
                                break;
                            case 400217:
                                symptomSB.append("尿急 ");
                                break;
                            case 400218:
                                symptomSB.append("尿痛 ");
                                break;
                            case 400219:
                                symptomSB.append("便秘 ");
                                break;
                            case 400220:
                                symptomSB.append("腹泻 ");
                                break;
                            case 400226:
                                symptomSB.append("眼花 ");
                                break;
                            case 400222:
                                symptomSB.append("耳鸣 ");
                                break;
                            case 400223:
                                symptomSB.append("乳房胀痛 ");
                                break;
                            case 400224:
                                symptomSB.append("头痛头晕 ");
                                break;
                            // Any numeric code without a case is ignored.
                            default:
                        }
                    }

                    recordTitle.append(symptomSB)
                            .append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the checks in a fixed order into one shared text buffer, one rule list and one advice
     * buffer, then turns them into entries. When any finding was written, it adds 300341 with
     * 400442 and 300342 with the text. When none was written, it adds only 300341 with 400441. It
     * adds 300344 with the de-duplicated rule list when there are rules or advice.
     */
    public void buildServiceRecords(HealthRecord healthRecord, Map<Integer, Object> valueMap, List<HealthServiceData> rv) {

        // Passed to every check, whether as stringBuffer or as recordTitle, so that all findings
        // accumulate in one text.
        StringBuffer stringBuffer = new StringBuffer();

        String stringBufferStr;

        ArrayList<String> ruleIdList = new ArrayList<>(); // 建议列表. 存放   结果判断建议

        // Starts as the seven-character prefix 400017:, so a length above 7 means some check added
        // advice. The whole buffer later becomes one free-text rule entry.
        StringBuffer xgCode = new StringBuffer("400017:"); // 基本信息中 存放 健康建议


        // The order fixes the order of lines in the text. It also lets the vital-sign check write
        // the thin-patient advice before the sensory check tests xgCode.
        appendVitalSignAbnormalities(healthRecord, valueMap, stringBuffer, ruleIdList, xgCode);
        appendOccupationalRisk(valueMap, stringBuffer, ruleIdList, xgCode);
        appendSensoryAbnormalities(healthRecord, valueMap, stringBuffer, xgCode);
        appendPhysicalExamFindings(valueMap, stringBuffer);
        appendLabAbnormalities(healthRecord, valueMap, stringBuffer, ruleIdList);
        appendVascularDiseases(valueMap, stringBuffer);

        if (healthRecord != null) {
            Integer age = healthRecord.getAge();
            Map<Long, String> tags = healthRecord.getTags();
            // && binds before ||, so the vaccine rule applies from age 65, or whenever the record
            // has any tag at all, at any age.
            if (age != null && age >= 65 || (tags != null && !tags.isEmpty())) {
                // 400466:流感疫苗，肺炎疫苗
                ruleIdList.add("400466:流感疫苗，肺炎疫苗");
            }
        }


        stringBufferStr = stringBuffer.toString();
        // An empty buffer means no check wrote anything. TextUtils.isEmpty also treats a null
        // string as empty.
        if (!TextUtils.isEmpty(stringBufferStr)) {
            HealthServiceData healthServiceData = new HealthServiceData();
            healthServiceData.setSpkgElementItemId(300341L);
            healthServiceData.setSpkgFileItemId(200206L);
            healthServiceData.setValue("400442");

            HealthServiceData healthServiceData2 = new HealthServiceData();
            healthServiceData2.setSpkgElementItemId(300342L);
            healthServiceData2.setSpkgFileItemId(200206L);
            healthServiceData2.setValue(stringBufferStr);

            rv.add(healthServiceData);
            rv.add(healthServiceData2);

        } else {
            HealthServiceData healthServiceData = new HealthServiceData();
            healthServiceData.setSpkgElementItemId(300341L);
            healthServiceData.setSpkgFileItemId(200206L);
            healthServiceData.setValue("400441");

            rv.add(healthServiceData);
        }

        // With no rules and only the prefix in xgCode, no 300344 entry is added.
        if (ruleIdList.size() > 0 || xgCode.length() > 7) {

            if (xgCode.length() > 7) {
                ruleIdList.add(xgCode.toString());
            }

            List<String> rl = new ArrayList<>();

            // Removes duplicates while keeping first-seen order. The risk-code pair added by both
            // the lab and vital-sign checks appears once in rl. Their 400465 entries, built from
            // the same BMI and item 300116, are identical strings and also collapse to one.
            for (String s : ruleIdList) {
                if (!rl.contains(s)) {
                    rl.add(s);
                }
            }

            HealthServiceData healthServiceData = new HealthServiceData();
            healthServiceData.setSpkgElementItemId(300344L);
            healthServiceData.setSpkgFileItemId(200206L);
            healthServiceData.setValue(rl);
            rv.add(healthServiceData);
        }
    }

}
