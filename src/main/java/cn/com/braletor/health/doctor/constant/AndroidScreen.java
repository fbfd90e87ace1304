/*
 * Writes an Android dimens.xml resource file for each width in a fixed list of smallest-width
 * values, so layouts can use named dimensions that scale with the screen. generateAll, also
 * reached through main, loops over the widths and calls generateDimens once per width.
 * generateDimens works out one rounded scale factor relative to 360 and opens a single FileWriter.
 * Through that writer it writes a base entry, nine fractional entries via writeDecimalDimen, 501
 * positive dp entries, 50 negative dp entries and 501 sp entries. Output paths resolve against the
 * process working directory.
 */
package cn.com.braletor.health.doctor.constant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 各种屏幕密度dimen生成
 */

public class AndroidScreen {
    /**
     * Relative directory for each width; for example, 480 gives app\src\main\res\values-sw480dp.
     */
    private static final String valuesDirFormat = "app\\src\\main\\res\\values-sw%ddp";
    private static final String dimenValueDpFormat = "dimen_value_%sdp";
    private static final String dimenValueSpFormat = "dimen_value_%ssp";
    private static final String dimenNegativeDpFormat = "dimen_negative_value_%sdp";
    /**
     * The positive dp and sp loops run from 0 through this value inclusive, so each writes 501
     * entries.
     */
    private static final int maxDimenIndex = 500;
    /**
     * Reference width whose scale is exactly 1.0, so in values-sw360dp each name maps to its own
     * number.
     */
    private static final int baseDpi = 360;
    private static final String dimensFileName = "dimens.xml";
    public static void generateAll(){
        // Each width here gets its own values-sw<N>dp directory and dimens.xml.
        int[] dpis = new int[] {
                320,
                360,
                384,
                392,
                400,
                410,
                411,
                432,
                480,
                533,
                592,
                600,
                640,
                662,
                720,
                768,
                800,
                811,
                820,
                960,
                961,
                1024,
                1280,
                1365
        };
        AndroidScreen androidScreen = new AndroidScreen() ;
        for (int dpi : dpis) {
            androidScreen.generateDimens(dpi);
        }
    }

    /**
     * Rebuilds the file for one width from scratch. An existing dimens.xml is deleted first. Any
     * failure to create or write the file makes the method return without reporting an error, and
     * the content already written stays on disk.
     */
    public void generateDimens(int dpi){
        String fullDirPath = String.format(Locale.CHINA, valuesDirFormat, dpi);
        File file = new File(fullDirPath);
        // mkdirs also creates any missing parent directories in the relative path.
        if (!file.exists()){
            file.mkdirs();
        }
        File dimensFile = new File(fullDirPath, dimensFileName);
        if (dimensFile.exists())dimensFile.delete();
        try {
            // createNewFile returns false when the file still exists, for example if the delete
            // above did not succeed, and generation for this width then stops.
            boolean fileCreated = dimensFile.createNewFile();
            if (!fileCreated){
                return;
            }
        } catch (Exception e) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(dimensFile);
            writer.write("<resources>\n");
        } catch (Exception e) {
            return;
        }
        try {
            writer.write(String.format(Locale.CHINA,"<dimen name=\"base_dpi\">%ddp</dimen>\n",dpi));
        } catch (IOException e) {
            return;
        }
        // The scale is rounded to two decimals before use: 480/360 = 1.333... becomes 1.33 and
        // 320/360 = 0.888... becomes 0.89, so every later value is the index times this rounded
        // factor.
        double scale = BigDecimal.valueOf(1.00 * dpi / baseDpi).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        try {
            writeDecimalDimen("1", 0.1D, scale, writer);
            writeDecimalDimen("2", 0.2D, scale, writer);
            writeDecimalDimen("3", 0.3D, scale, writer);
            writeDecimalDimen("4", 0.4D, scale, writer);
            writeDecimalDimen("5", 0.5D, scale, writer);
            writeDecimalDimen("6", 0.6D, scale, writer);
            writeDecimalDimen("7", 0.7D, scale, writer);
            writeDecimalDimen("8", 0.8D, scale, writer);
            writeDecimalDimen("9", 0.9D, scale, writer);
        } catch (Exception e) {
            return;
        }
        //正的dp
        for (int i = 0; i <= maxDimenIndex; i++) {
            String name = String.format(dimenValueDpFormat, i);
            double value = i;
            value = new BigDecimal(value * scale).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            try {
                // The whole-number test picks the %d form so integral values are written without a
                // trailing .0. Other values go through %s, which prints the double's shortest
                // decimal form.
                if (value % 1 == 0){
                    writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%ddp</dimen>\n",name,(int)value));
                }else{
                    writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%sdp</dimen>\n",name,value));
                }
            } catch (IOException e) {
                return;
            }
        }
        //负的dp
        for (int i = -1; i >= -50; i--) {
            String name = String.format(dimenNegativeDpFormat, Math.abs(i));
            double value = i;
            value = new BigDecimal(value * scale).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            try {
                if (value % 1 == 0){
                    writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%ddp</dimen>\n",name,(int)value));
                }else{
                    writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%sdp</dimen>\n",name,value));
                }
            } catch (IOException e) {
                return;
            }
        }
        //sp
        for (int i = 0; i <= maxDimenIndex; i++) {
            String name = String.format(dimenValueSpFormat,i);
            double value = i;
            value = new BigDecimal(value * scale).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            try {
                if (value % 1 == 0){
                    int intValue = (int)value;
                    writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%dsp</dimen>\n",name,intValue));
                }else{
                    writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%ssp</dimen>\n",name, value));
                }
            } catch (IOException e) {
                return;
            }
        }
        try {
            // The closing tag, flush and close run only when every earlier write succeeded.
            writer.write("</resources>");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     *
     * @param index 得到尾数标志
     * @param base 基数
     * @param scale 尺寸倍数
     * @param writer 写入流
     * @throws IOException 异常
     */
    public void writeDecimalDimen(String index, double base, double scale, FileWriter writer) throws IOException {
        // The index string goes into the name, so index 5 gives dimen_value_decimal5. The value is
        // base times scale, rounded half up to two places; for example, 0.1 at scale 1.0 is
        // written as 0.1dp.
        String name = String.format("dimen_value_decimal%s", index);
        double value = base;
        value = new BigDecimal(value * scale).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        if (value % 1 == 0){
            writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%ddp</dimen>\n",name,(int)value));
        }else{
            writer.write(String.format(Locale.CHINA,"<dimen name=\"%s\">%sdp</dimen>\n",name, value));
        }
    }

    public static void main(String[] args) {
        AndroidScreen.generateAll();
    }
}
