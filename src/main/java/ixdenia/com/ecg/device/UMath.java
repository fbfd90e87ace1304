package ixdenia.com.ecg.device;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用的数据处理函数
 */
public class UMath {

    /**
     * 由 I、II 导联数据计算 III、aVR、aVL、aVF，其余通道依次拷贝到第 6 位之后
     */
    public static short[] convertChannelData(short[] data, int channelSize) {
        // Example: I=100, II=300 gives III=200, aVR=-200, aVL=-50, aVF=250; >>1 rounds down, so
        // -3>>1 is -2.
        short[] ele = new short[channelSize];
        System.arraycopy(data, 0, ele, 0, 2);

        // III = II - I
        ele[2] = (short) (ele[1] - ele[0]);

        // det_aVR = -(det_L + det_II)>>1;
        ele[3] = (short) (-(ele[0] + ele[1]) >> 1);

        // det_aVL = (2 * det_L - det_II)>>1;
        ele[4] = (short) ((2 * ele[0] - ele[1]) >> 1);

        // det_aVF = (2 * det_II - det_L)>>1;
        ele[5] = (short) ((2 * ele[1] - ele[0]) >> 1);

        // Copies channelSize - 6 values from data[2]; with 8 channels and channelSize 12 that is
        // data[2..7] into ele[6..11].
        System.arraycopy(data, 2, ele, 6, channelSize - 6);
        return ele;
    }

    /**
     * 每个通道的数据转换为对应的导联的值，不同导联配置的转换规则
     *
     * @param plugInfo    导联脱落标志
     * @param channelData 通道数据
     */
    public static short[] convertChannelData2LeadData(short plugInfo, short[] channelData) {
        // 8 channels give 12 leads, any other length 18. Bit 0x4000, or 0x2000 with 0x1000,
        // returns all zeros; 0x2000 alone keeps only channel 1 at index 1, 0x1000 alone only
        // channel 0 at index 0.
        int len = channelData.length == 8 ? 12 : 18;
        short[] eleData = new short[len];
        if ((plugInfo & 0x4000) != 0) {
            return eleData;
        } else if (((plugInfo & 0x2000) != 0) && ((plugInfo & 0x1000) != 0)) {
            return eleData;
        } else if ((plugInfo & 0x2000) != 0) {
            eleData[1] = channelData[1];
            return eleData;
        } else if ((plugInfo & 0x1000) != 0) {
            eleData[0] = channelData[0];
            return eleData;
        } else {
            return convertChannelData(channelData, len);
        }
    }


    /**
     * 查询多个通道的最大值，最小值，返回list，两项按其在数据中出现的先后排列
     *
     * @param data        多通道原始数据列表
     * @param channelSize 通道数量
     * @return 两个通道数组，先出现的极值在前，后出现的极值在后
     */
    public static List<short[]> getMaxMinValue(List<short[]> data, int channelSize) throws NullPointerException {
        // An empty list throws IndexOutOfBoundsException at data.get(0); a first row of the wrong
        // length returns null.
        if (data == null || data.get(0).length != channelSize) {
            return null;
        }
        short[] maxValue = new short[channelSize];
        int[] maxValueIndex = new int[channelSize];
        short[] minValue = new short[channelSize];
        int[] minValueIndex = new int[channelSize];
        List<short[]> finalMaxAndMinValue = new ArrayList<>();
        //初始化数组
        for (short i = 0; i < channelSize; i++) {
            maxValue[i] = data.get(0)[i];
            minValue[i] = data.get(0)[i];
        }
        //基于首位数字开始比较
        for (int i = 0; i < data.size(); i++) {
            for (short j = 0; j < channelSize; j++) {
                short d = data.get(i)[j];
                if (maxValue[j] < d) {
                    maxValue[j] = d;
                    maxValueIndex[j] = i;
                } else if (minValue[j] > d) {
                    minValue[j] = d;
                    minValueIndex[j] = i;
                }
            }
        }
        for (int i = 0; i < channelSize; i++) {
            // The first array gets whichever extreme came first: for a channel read 5, 1, 9 the
            // minimum 1 (row 1) precedes the maximum 9 (row 2), so the result is {1} then {9}.
            if (maxValueIndex[i] > minValueIndex[i]) {//最大值在最小值之后，则互换，先出现的最小值放在前面
                maxValue[i] = data.get(minValueIndex[i])[i];
                minValue[i] = data.get(maxValueIndex[i])[i];
            } else {//最大值先出现，保持原顺序
                maxValue[i] = data.get(maxValueIndex[i])[i];
                minValue[i] = data.get(minValueIndex[i])[i];
            }
        }
        finalMaxAndMinValue.add(maxValue);
        finalMaxAndMinValue.add(minValue);
        return finalMaxAndMinValue;
    }
}
