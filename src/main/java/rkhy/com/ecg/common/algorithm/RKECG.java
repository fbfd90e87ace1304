package rkhy.com.ecg.common.algorithm;

/**
 * The static block loads the native library once, when the class is first initialised. If loading
 * fails, the error surfaces on the first use of any member.
 */
public class RKECG {
    static {
        // The name has no lib prefix or file suffix; the platform adds them.
        System.loadLibrary("rkecg");
    }
    /**
     * 初始化ECG算法内核
     *
     * @param sampleRate     采样率
     * @param sampleAccuracy 采样精度
     * @param ecgChannelSize ECG 通道数量
     */
    public native static void initAlgorithm(int sampleRate, double sampleAccuracy, short ecgChannelSize);

    /**
     * 调用内核动态库算法
     *
     * @param inputParams ECG 输入参数
     * @param is12Lead    是否是12导联数据分析
     * @param highVoltage 高电压
     * @param result      ECG 分析结果返回
     */
    public native static void analysis(InputParams inputParams, boolean is12Lead, short highVoltage, OutputParams result);

    /**
     * 算法库的版本
     *
     * @return 算法内核版本
     */
    public native static double getAlgorithmVersion();

    /**
     * 通过算法 获取HR
     *
     * @param input     输入ECG 数组
     * @param coef      算法系数
     * @param is12Lead  是否12导联数据
     * @param resultHR  返回HR 结果
     * @return 是否获取成功
     */
    public native static boolean getHR(short[] input, short[] coef, boolean is12Lead, short[] resultHR);
}
