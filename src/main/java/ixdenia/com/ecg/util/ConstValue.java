/*
 * Holds shared constants for the ECG code: option tables for wave speed, gain and filter settings,
 * text separators, drawing-mode codes, lead and channel counts, and protocol frame lengths.
 */
package ixdenia.com.ecg.util;

public class ConstValue {
    public static final float[] WAVE_SPEED = {5f, 12.5f, 25f, 50f};

    public static final float[] WAVE_GAIN = {2.5f, 5f, 10f, 20f};
    public static final float[] WAVE_BASE_FILETER = {0.01f, 0.05f, 0.32f, 0.67f};
    public static final int[] WAVE_LOWPASS_FILETER = {25, 45, 75, 100,
            150, 270, 300};
    public static final String DATA_COMMA_SEPARATOR = ",";//,分隔符
    public static final String MINUS_SIGN_SEPARATOR = "-";//-分隔符
    public static final String BACK_SLANT_SEPARATOR = "/";//斜杠/分隔符

    public static final String IP_PORT_SEPARATOR = ":";//:分隔符

    public static final String FILE_TYPE_ATR = "";
    public static final String FILE_TYPE_DAT = "";
    public static final String FILE_TYPE_PDF = ".pdf";
    /**
     * Not final, so it can be changed at run time; StringUtil joins and splits patient names with
     * it, so both sides must see the same value.
     */
    public static String PATNAME_SEPARATE = "^";//姓名分隔符

    /**
     * The drawing-mode codes run from 0 to 6 with no gaps.
     */
    public static final int DRAW_MODE_12X1 = 0;//12*1
    public static final int DRAW_MODE_6X2 = 1;//6导
    public static final int DRAW_MODE_6X2Add1 = 2;//6导+1（双通道）
    public static final int DRAW_MODE_6X3 = 3;//6*3
    public static final int DRAW_MODE_6X3Add1 = 4;//6*3+1
    public static final int DRAW_MODE_3X4Add1 = 5;//3*4+1
    public static final int DRAW_MODE_3X4Add3 = 6;//3*4+3

    public static final double SAMPLE_ACCURACY = 0.1575;

    public static final int LEAD_NUM_18=18;
    public static final int LEAD_NUM_12=12;
    //导联名称静态表
    public static final String [] LEADNAME= {"","II","III","","","","","","","","","","","","","","",""};

    /**
     * Not final, unlike the other numbers here, so it may be reassigned at run time.
     */
    public static int SAMPLE_RATE=1000;
    public static final int BT_PROTOCOL_FRAME_LENGTH=20;
    public static final int USB_PROTOCOL_FRAME_LENGTH=32;
    public static final int CHANNEL_NUM_14 = 14;
    public static final int CHANNEL_NUM_8 = 8;
    public static final int REPORT_HORIZONTAL_BIG_GRID_NUM = 51;

}
