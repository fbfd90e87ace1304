/*
 * Static decoders turn raw ECG UART frames into value objects: a heart-rate summary in two frame
 * layouts, lead-off and overload flags, and a waveform packet of four samples for twelve leads.
 * Each method reads fixed byte offsets without checking length or header, so the caller must pass
 * a complete frame of the matching type, and a short array throws ArrayIndexOutOfBoundsException.
 * The methods share no state beyond the log tag and can be called in any order. parseHeartRate1
 * indexes Constants.diagnosticeInfos, and parsePackage uses EcgParameter.ECG_BASELINE.
 */
package cn.com.braletor.health.doctor.wymachine.ecg;

import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgHeartRate;
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgHeartRatePro;
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgLeadInfo;
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgViewData;
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class EcgUartDataParser {

    private final static String TAG = EcgUartDataParser.class.getSimpleName();

    /**
     * Heart rate is big-endian from bytes 4–5. The hex text of bytes 6–7 must match one case
     * exactly, so a frame with two arrhythmia bits set falls to the default normal result.
     * Example: bytes 0x00, 0x80 give "0080", result code 7 and the tachycardia text.
     */
    public static EcgHeartRate parseHeartRate(byte[] values) {

        EcgHeartRate ecgHeartRate = new EcgHeartRate();
        int heartRate = (values[4] & 0xFF) << 8 | (values[5] & 0xFF); //心率
        ecgHeartRate.setHeartRate(heartRate);
        String hsCode = ByteUtils.bytes2HexString(new byte[]{values[6], values[7]});
        ecgHeartRate.setHeartResult(-1);
        String result = "";
        switch (hsCode) {//上报类型
            case "0002":
                ecgHeartRate.setHeartResult(1);
                result = "早搏\n异常心电图";
                break;
            case "0004":
                ecgHeartRate.setHeartResult(2);
                result = "漏搏\n异常心电图";
                break;
            case "0008":
                ecgHeartRate.setHeartResult(3);
                result = "停搏\n异常心电图";
                break;
            case "0010":
                ecgHeartRate.setHeartResult(4);
                result = "室性二连律\n异常心电图";
                break;
            case "0020":
                ecgHeartRate.setHeartResult(5);
                result = "室性三联律\n异常心电图";
                break;
            case "0040":
                ecgHeartRate.setHeartResult(6);
                result = "室性心动过速\n异常心电图";
                break;
            case "0080":
                ecgHeartRate.setHeartResult(7);
                result = "心动过速\n异常心电图";
                break;
            case "0100":
                ecgHeartRate.setHeartResult(8);
                result = "心动过缓\n异常心电图";
                break;
            case "0202":
                ecgHeartRate.setHeartResult(9);
                result = "插入室早\n异常心电图";
                break;
            case "0402":
                ecgHeartRate.setHeartResult(10);
                result = "室性早搏\n异常心电图";
                break;
            case "0802":
                ecgHeartRate.setHeartResult(11);
                result = "房性早搏\n异常心电图";
                break;
            default:
                ecgHeartRate.setHeartResult(0);
                result = "窦性心律\n正常心电图";
                break;
        }
        ecgHeartRate.setArrhythmia(result);

        // Sign-magnitude: bit 7 of byte 8 is the sign and the remaining 15 bits are the magnitude.
        // Example: 0x80, 0x05 gives -5.
        int qrs = (values[8] & 0x7F) << 8 | (values[9] & 0xFF);
        qrs = ((values[8] >> 7) & 0x01) == 1 ? -qrs : qrs;
        ecgHeartRate.setQRS(qrs);
        int qrsWidth = (values[10] & 0xFF);
        ecgHeartRate.setQRSWidth(qrsWidth);

        // Shifting left and masking with 0xFF drops bit 7, and shifting back leaves the low 7 bits
        // as the magnitude; bit 7 gives the sign. Example: 0x83 gives magnitude 3 and then -3.
        int st = (values[11] << 1 & 0xFF) >> 1;
        st = ((values[11] >> 7) & 0x01) == 1 ? -st : st;
        ecgHeartRate.setST(st);

        Timber.d(TAG, "心率信息：" + ecgHeartRate.toString());

        return ecgHeartRate;
    }

    /**
     * Decodes the extended frame layout, with measurements in bytes 5–28. Most fields are 12-bit
     * big-endian values. Some (ST, QT, R axis, T axis) take a sign from bit 7 of their first byte,
     * and two are scaled by 1/100.
     */
    public static EcgHeartRatePro parseHeartRate1(byte[] values) {

        byte heart1 = values[5];
        byte heart2 = values[6];

        byte qrswd1 = values[7];
        byte qrswd2 = values[8];

        byte st1 = values[9];
        byte st2 = values[10];

        byte prw = values[11];

        byte qtjz1 = values[12];


        byte rv51 = values[13];
        byte rv52 = values[14];

        byte sv11 = values[15];
        byte sv12 = values[16];

        byte ra1 = values[17];
        byte ra2 = values[18];

        byte ta1 = values[19];
        byte ta2 = values[20];

        byte PA1 = values[27];
        byte PA2 = values[28];

        byte RV5_QV51 = values[21];
        byte RV5_QV52 = values[22];

        byte SV1_R51 = values[23];
        byte SV1_R52 = values[24];

        byte SV1_RV5_SV51 = values[25];
        byte SV1_RV5_SV52 = values[26];

        // 诊断信息取自QRS字段所在的两个字节
        byte ecgResult1 = values[7];
        byte ecgResult2 = values[8];

        // Addition binds tighter than &, so the full 16-bit sum is formed first and then cut to
        // its low 12 bits. Example: 0x00, 0x48 gives 72.
        int heartRate =((heart1 & 0xFF) << 8) + (heart2 & 0xFF)&4095; //心率
        int qrs =(qrswd1 & 0xFF) << 8| (qrswd2 & 0xFF);
        qrs = qrs & 4095; //QRS波群时限

        int st =((st1 & 0xFF) << 8) + (st2 & 0xFF);

        st =  st&4095;

        st = (st&0x7FFF);
        // The sign comes from bit 7 of st1, which the 12-bit mask has already removed from the
        // magnitude. Example: 0x80, 0x0A gives 10 and then -10.
        st = ((st1 >> 7) & 0x01) == 1 ? -st : st;

        int pr = prw & 0xFF; //PR间期
        // Low 7 bits in hundredths, with bit 7 as the sign. Example: 0x2A gives 0.42 and 0xAA
        // gives -0.42.
        float qtJZ = (qtjz1 & 0x7F) / 100f;
        qtJZ = ((qtjz1 >> 7) & 0x01) == 1 ? -qtJZ : qtJZ; // qt间期 矫正后

        // A 12-bit value divided by 100. Example: 0x01, 0x2C is 300, which gives 3.0.
        float ratv5 = (((rv51 & 0xFF) << 8) + (rv52 & 0xFF)&4095& 4095) / 100f;

        float sasv1 = (( (sv11 & 0xFF)<<8) + (sv12 & 0xFF )&4095&4095) / 100f;



        int ra = ((ra1 & 0xFF) << 8) + (ra2 & 0xFF); // R轴角度

        ra = (ra&0x7FFF);
        ra =  ra &4095;
        // Same sign-magnitude rule as ST: 12-bit magnitude, sign from bit 7 of ra1. The T axis
        // below follows it too.
        ra = ((ra1 >> 7) & 0x01) == 1 ? -ra : ra;

        int ta = ((ta1 & 0xFF) << 8) + (ta2 & 0xFF);;// T轴角度

        ta = (ta&0x7FFF);
        ta =  ta &4095;
        ta = ((ta1 >> 7) & 0x01) == 1 ? -ta : ta;

        int pa = ((PA1 & 0xFF) << 8) + (PA2 & 0xFF);;// P轴角度

        // Unlike the R and T axes, no sign is taken, so the P axis stays within 0–4095.
        pa =  pa &4095;

        int ratv55 =((RV5_QV51 & 0xFF) << 8) + (RV5_QV52 & 0xFF);; // RV5/QV5
        ratv55 =  ratv55 &4095;

        int sasa11 = ((SV1_R51 & 0xFF) << 8) + (SV1_R52 & 0xFF); // SV1/R5
        sasa11 =  sasa11 &4095;

        int svrvsv5 = ((SV1_RV5_SV51 & 0xFF) << 8) + (SV1_RV5_SV52 & 0xFF); // SV1+RV5 + SV5
        svrvsv5 =  svrvsv5 &4095;

        //诊断信息，按位表示
        int diagnostice = (ecgResult1 & 0xFF) << 8 | ecgResult2 & 0xFF;
        diagnostice &= 0xFFFF;

        List<Integer> codeList = new ArrayList<>();
        if ((diagnostice >> 1 & 1) == 1) codeList.add(1);//BIT1：早搏
        if ((diagnostice >> 2 & 1) == 1) codeList.add(2);//BIT2：漏搏
        if ((diagnostice >> 3 & 1) == 1) codeList.add(3);//BIT3：停搏
        if ((diagnostice >> 4 & 1) == 1) codeList.add(4);//BIT4：室性二连律
        if ((diagnostice >> 5 & 1) == 1) codeList.add(5);//BIT5：室性三联律
        if ((diagnostice >> 6 & 1) == 1) codeList.add(6);//BIT6：室性心动过速
        if ((diagnostice >> 7 & 1) == 1) codeList.add(7);//BIT7：心动过速
        if ((diagnostice >> 8 & 1) == 1) codeList.add(8);//BIT8：心动过缓
        if ((diagnostice >> 9 & 1) == 1) codeList.add(9);//BIT9：插入室早
        if ((diagnostice >> 10 & 1) == 1) codeList.add(10);//BIT10：室性早搏
        if ((diagnostice >> 11 & 1) == 1) codeList.add(11);//BIT11：房性早搏

        List<Integer> resultCode = new ArrayList<>();
        String resultStr = "";
        // Texts of the flagged codes are joined with no separator, and codes are added in
        // ascending bit order. With no flag set, the result is code 0 with the normal text.
        // Example: 0x0082 sets bits 1 and 7, giving codes [1, 7] and entries 1 and 7 run together.
        if(codeList.size() > 0){
            for (int i  = 0 ;i < codeList.size();i++){
                int code = codeList.get(i);
                resultStr+=Constants.diagnosticeInfos[code];
                resultCode.add(code);
            }
        }else {
            resultStr = Constants.diagnosticeInfos[0];
            resultCode.add(0);
        }


        // Arguments are positional, so their order must track the EcgHeartRatePro constructor
        // parameters.
        return new EcgHeartRatePro(heartRate,qrs,st,pr,qtJZ,ratv5,sasv1,ra,ta,ratv55,sasa11,svrvsv5,pa,resultStr,resultCode);
    }

    /**
     * A true flag means the lead is off or not overloaded: each setter receives true when its bit
     * is 0. Byte 5 covers RA, LA, LL, V2–V5 and V1 in bits 0–7, and byte 6 covers V6 and RL in
     * bits 0–1.
     */
    public static EcgLeadInfo parseLeadInfo(byte[] values) {
        EcgLeadInfo leadInfo = new EcgLeadInfo();
        //a[5]定义
        //                    0          脱落
        //                    1          有效
        int lead1 = values[5];
        int lead2 = values[6];
        leadInfo.setLeadRA((lead1 & 0x01) == 0);//右上肢脱落
        leadInfo.setLeadLA((lead1 >> 1 & 1) == 0);//左上肢脱落
        leadInfo.setLeadLL((lead1 >> 2 & 1) == 0);//左下肢脱落
        leadInfo.setLeadV2((lead1 >> 3 & 1) == 0);//V2脱落
        leadInfo.setLeadV3((lead1 >> 4 & 1) == 0);//V3脱落
        leadInfo.setLeadV4((lead1 >> 5 & 1) == 0);//V4脱落
        leadInfo.setLeadV5((lead1 >> 6 & 1) == 0);//V5脱落
        leadInfo.setLeadV1((lead1 >> 7 & 1) == 0);//V1脱落

        leadInfo.setLeadV6((lead2 & 1) == 0);
        leadInfo.setLeadRL((lead2 >> 1 & 1) == 0);

        int ov1 = values[7];
        // The overload flags follow the same inverted rule: bits 0–7 of byte 7 map to leads I, II
        // and V1–V6, and each flag is true when its bit is clear.
        leadInfo.setOverLoadI((ov1 & 1) == 0);
        leadInfo.setOverLoadII((ov1 >> 1 & 1) == 0);
        leadInfo.setOverLoadV1((ov1 >> 2 & 1) == 0);
        leadInfo.setOverLoadV2((ov1 >> 3 & 1) == 0);
        leadInfo.setOverLoadV3((ov1 >> 4 & 1) == 0);
        leadInfo.setOverLoadV4((ov1 >> 5 & 1) == 0);
        leadInfo.setOverLoadV5((ov1 >> 6 & 1) == 0);
        leadInfo.setOverLoadV6((ov1 >> 7 & 1) == 0);
        return leadInfo;
    }

    public static EcgViewData parsePackage(byte[] values) {

        EcgViewData ecgViewData = new EcgViewData();

        int[] iArray = new int[4];
        int[] iiArray = new int[4];
        int[] iiiArray = new int[4];
        int[] avrArray = new int[4];
        int[] avlArray = new int[4];
        int[] avfArray = new int[4];
        int[] v1Array = new int[4];
        int[] v2Array = new int[4];
        int[] v3Array = new int[4];
        int[] v4Array = new int[4];
        int[] v5Array = new int[4];
        int[] v6Array = new int[4];

        int index = 0;
        for (int i = 6; i <= 42; i += 12, index++) {
            iArray[index] = (values[i] & 0xff) << 4;
            iArray[index] += (values[i + 1] & 0xf0) >> 4;

            iiArray[index] = (values[i + 1] & 0x0f) << 8;
            iiArray[index] += values[i + 2] & 0xff;
            iiArray[index] &= 0xfff;

            // The derived leads are centred on 512 and use integer division. With I = II = 512,
            // lead III, aVR, aVL and aVF all come out as 512. These values are not masked, so they
            // can fall below 0 or exceed 4095.
            iiiArray[index] = iiArray[index] - iArray[index] + EcgParameter.ECG_BASELINE;
            avrArray[index] = (2 * 512) - (iiArray[index] + iArray[index]) / 2;
            avlArray[index] = iArray[index] - iiArray[index] / 2 + 256;
            avfArray[index] = iiArray[index] - iArray[index] / 2 + 256;

            v1Array[index] = (values[i + 3] & 0xff) << 4;
            v1Array[index] += (values[i + 4] & 0xf0) >> 4;
            v1Array[index] &= 0xfff;

            v2Array[index] = (values[i + 4] & 0x0f) << 8;
            v2Array[index] += values[i + 5] & 0xff;
            v2Array[index] &= 0xfff;

            v3Array[index] = (values[i + 6] & 0xff) << 4;
            v3Array[index] += (values[i + 7] & 0xf0) >> 4;
            v3Array[index] &= 0xfff;

            v4Array[index] = (values[i + 7] & 0x0f) << 8;
            v4Array[index] += values[i + 8] & 0xff;
            v4Array[index] &= 0xfff;

            v5Array[index] = (values[i + 9] & 0xff) << 4;
            v5Array[index] += (values[i + 10] & 0xf0) >> 4;
            v5Array[index] &= 0xfff;

            v6Array[index] = (values[i + 10] & 0x0f) << 8;
            v6Array[index] += values[i + 11] & 0xff;
            v6Array[index] &= 0xfff;
        }

        ecgViewData.setIArray(iArray);
        ecgViewData.setIIArray(iiArray);
        ecgViewData.setIIIArray(iiiArray);
        ecgViewData.setAVRArray(avrArray);
        ecgViewData.setAVLArray(avlArray);
        ecgViewData.setAVFArray(avfArray);
        ecgViewData.setV1Array(v1Array);
        ecgViewData.setV2Array(v2Array);
        ecgViewData.setV3Array(v3Array);
        ecgViewData.setV4Array(v4Array);
        ecgViewData.setV5Array(v5Array);
        ecgViewData.setV6Array(v6Array);
        ecgViewData.setAutoIncrement(2);

        return ecgViewData;
    }

}
