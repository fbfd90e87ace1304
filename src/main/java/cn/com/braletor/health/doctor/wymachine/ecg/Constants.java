/*
 * Holds fixed values for the device link: hex-encoded command strings, the ECG image file name, a
 * lookup from a blood-pressure error byte to a Chinese message, and two text tables read by
 * position.
 */
package cn.com.braletor.health.doctor.wymachine.ecg;

public final class Constants {


    public static final String CMD_TEMP1 = "AA55050105";

    public static final String CMD_IDCARD = "AA55E501E5";

    public static final String CMD_BLOODOXYGEN = "AA5513020216";

    public static final String CMD_TEMP2 = "AA5513028094";

    public static final String ECG_JPG_NAME = "wy_ecg_bitmap.jpg";


    /**
     * Matches the error byte by exact value. Any code not listed, including every negative byte
     * value, falls to the default unknown-error text, so the result is never empty. Example: 0x13
     * gives the measurement-timeout text.
     */
    public static String getPressureErrorMessage(byte error) {
        String message = "";
        switch (error) {
            case 0x00:
                message = "无错误";
                break;
            case 0x02:
                message = "一体机硬件错误";
                break;
            case 0x06:
                message = "袖带过松或出现漏气";
                break;
            case 0x07:
                message = "袖带过紧或袖带不合适";
                break;
            case 0x08:
                message = "气压错误";
                break;
            case 0x09:
                message = "弱信号";
                break;
            case 0x0A:
                message = "超范围";
                break;
            case 0x0B:
                message = "过分运动";
                break;
            case 0x0C:
                message = "超出测量范围";
                break;
            case 0x0D:
                message = "信号饱和";
                break;
            case 0x0E:
                message = "漏气";
                break;
            case 0x0F:
                message = "系统错误";
                break;
            case 0x13:
                message = "测量超时";
                break;
            default:
                message = "未知错误";
                break;

        }
        return message;
    }

    /**
     * Read by index, so the order carries meaning; the last two entries are the catch-all "other"
     * and "foreign origin" names.
     */
    public static final String[] mMinority = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族",
            "苗族", "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族",
            "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族",
            "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族",
            "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族",
            "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌兹别克族", "俄罗斯族",
            "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族",
            "赫哲族", "门巴族", "珞巴族", "基诺族", "其他", "外国血统"};


    /**
     * Index 0 is the normal result, and indexes 1 to 11 match the codes
     * EcgUartDataParser.parseHeartRate1 builds from diagnosis bits 1 to 11, so reordering or
     * removing entries changes the reported diagnoses.
     */
    public static final String[] diagnosticeInfos  ={
            "窦性心律,正常心电图",
            "早搏,异常心电图",
            "漏搏,异常心电图",
            "停搏,异常心电图",
            "室性二连律,异常心电图",
            "室性三联律,异常心电图",
            "室性心动过速,异常心电图",
            "心动过速,异常心电图",
            "心动过缓,异常心电图",
            "插入室早,异常心电图",
            "室性早搏,异常心电图",
            "房性早搏,异常心电图"
    };


}
