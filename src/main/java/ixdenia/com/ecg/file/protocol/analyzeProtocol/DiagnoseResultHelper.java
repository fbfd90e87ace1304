/*
 * Turns a diagnosis result string into readable text, one line per diagnosis. convertToResultStr
 * splits the input on '/' and looks up each code's wording in an XML asset through XmlParseUtil.
 * It then appends the lead bitmask as text built by getLeadName. The enum's single constant is the
 * shared instance, and it keeps no state between calls.
 */
package ixdenia.com.ecg.file.protocol.analyzeProtocol;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.StringUtil;
import ixdenia.com.ecg.util.XmlParseUtil;

public enum DiagnoseResultHelper {
    INSTANCE;

    /**
     * @param leadNameInt 导联名字的数字表示（按位标记导联）
     * @param lead        导联数
     * @return 形如 "(I,II)" 的导联名字符串
     */
    private String getLeadName(int leadNameInt, int lead) {

        StringBuilder stringBuilder = new StringBuilder();
        boolean is_first = true;
        // Bits 0 to 11 map to ConstValue.LEADNAME indexes, and higher bits are ignored. For
        // example, 5 (binary 101) gives "(" + LEADNAME[0] + "," + LEADNAME[2] + ")", while 0 gives
        // an empty string because no parenthesis is ever written.
        for (int i = 0; i < 12; ++i) {
            int n = 1 << i;
            if ((leadNameInt & n) != 0) {
                if (is_first) {
                    stringBuilder.append("(");
                    is_first = false;
                    stringBuilder.append(ConstValue.LEADNAME[i]);
                } else {
                    stringBuilder.append(",");
                    stringBuilder.append(ConstValue.LEADNAME[i]);
                }
            }

        }
        if (!is_first) {
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    /**
     * 该方法将Diagnose结果的字符串通过诊断结果XML文件解析成可读性更强的字符串
     *
     * @param context 用于读取assets和字符串资源
     * @param cs      诊断结果字符串，各项以"/"分隔，每项为"诊断码-导联"
     * @param lead    导联数
     * @return 解析后的结果，出错或为空时返回空字符串
     */
    public String convertToResultStr(Context context, String cs, int lead) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream;
        if (!StringUtil.isEmpty(cs)) {
            String[] diagnoseCodes = cs.split("[/]");
            // Every segment is converted, so "800-3/801-5" processes both "800-3" and "801-5".
            int len = diagnoseCodes.length;
            String diagnoseCode;
            for (int counter = 0; counter < len; counter++) {
                try {
                    String s = diagnoseCodes[counter];
                    String[] codeAndLeads = s.split("[-]");
                    // codeAndLeads[0] is diagnoseCode
                    // codeAndLeads[1] is leads the diagnoseCode attach to
                    AssetManager assetManager = context.getAssets();
                    // The asset is opened again for each segment, so each code is looked up from
                    // the start of the file.
                    inputStream = assetManager.open(context.getString(R.string.rkhy_ecg_diagnose_result_file_name));
                    diagnoseCode = XmlParseUtil.parseDiagnose(inputStream, codeAndLeads[0]);
                    // codeAndLeads[1] must be decimal text. A segment without '-', or with
                    // non-numeric leads, throws a runtime exception that the IOException handler
                    // below does not catch.
                    stringBuilder.append(diagnoseCode).append(getLeadName(Integer.parseInt(codeAndLeads[1]), lead)).append(
                            "\n");
                    // The extra line is added only when the whole input is one segment with code
                    // 800. "800-3" gets it, but "800-3/801-5" does not.
                    if ((len == 1) && (codeAndLeads[0].equals("800"))) {
                        stringBuilder.append(context.getString(R.string.rkhy_ecg_normal_ecg)).append("\n");
                    }
                } catch (IOException e) {
                    // An I/O failure on any segment throws away the lines already built and
                    // returns an empty string.
                    e.printStackTrace();
                    return "";
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

}
