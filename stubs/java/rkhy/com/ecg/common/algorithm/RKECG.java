package rkhy.com.ecg.common.algorithm;

/**
 * Stand-in for the native 12-lead ECG analysis library (librkecg) behind the JNI binding
 * src/main/java/rkhy/com/ecg/common/algorithm/RKECG.java, which ships as a binary for Android
 * devices only. Same members; it measures the heart rate from the R waves of one lead (lead II
 * when there are several) and leaves the other measures at 0.
 */
public class RKECG {
    private static int sampleRate = 500;
    private static double sampleAccuracy = 0.1575;
    private static int channels = 12;

    // streaming state of getHR
    private static long sampleIndex;
    private static long lastPeak = -1;
    private static int lastValue;
    private static boolean rising;
    private static float threshold;

    public static void initAlgorithm(int rate, double accuracy, short ecgChannelSize) {
        sampleRate = rate;
        sampleAccuracy = accuracy;
        channels = ecgChannelSize;
        sampleIndex = 0;
        lastPeak = -1;
        threshold = 0;
    }

    /** Analyses samples interleaved by lead; the lead count is highVoltage when given, else 12. */
    public static void analysis(InputParams inputParams, boolean is12Lead, short highVoltage, OutputParams result) {
        int leads = highVoltage > 0 ? highVoltage : 12;
        int rate = inputParams.getSampleRate() > 0 ? inputParams.getSampleRate() : sampleRate;
        short[] data = inputParams.getData();
        int lead = leads > 1 ? 1 : 0;
        int n = data == null ? 0 : data.length / leads;
        int max = 0;
        for (int i = 0; i < n; i++) {
            max = Math.max(max, Math.abs(data[i * leads + lead]));
        }
        int level = (int) (max * 0.6f);
        int refractory = rate / 4;
        int peaks = 0;
        long first = -1;
        long last = -1;
        for (int i = 1; i < n - 1; i++) {
            int v = Math.abs(data[i * leads + lead]);
            if (max > 0 && v >= level && v >= Math.abs(data[(i - 1) * leads + lead]) && v > Math.abs(data[(i + 1) * leads + lead])
                    && (last < 0 || i - last > refractory)) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                peaks++;
            }
        }
        short hr = peaks > 1 ? (short) Math.round(60.0 * rate * (peaks - 1) / (last - first)) : 0;
        result.setHR(hr);
        if (hr > 0 && inputParams.getTachyHr() > 0 && hr > inputParams.getTachyHr()) {
            result.setDiagnose("心动过速");
        } else if (hr > 0 && inputParams.getBradyHr() > 0 && hr < inputParams.getBradyHr()) {
            result.setDiagnose("心动过缓");
        } else {
            result.setDiagnose("");
        }
    }

    public static double getAlgorithmVersion() {
        return 0;
    }

    /** Fed one sample per lead at a time; true, with resultHR set, on each R wave after the first. */
    public static boolean getHR(short[] input, short[] coef, boolean is12Lead, short[] resultHR) {
        int v = Math.abs(input[0]);
        threshold = Math.max(threshold * 0.9995f, v * 0.6f);
        boolean found = false;
        if (v < lastValue && rising && lastValue >= threshold && (lastPeak < 0 || sampleIndex - lastPeak > sampleRate / 4)) {
            if (lastPeak >= 0) {
                resultHR[0] = (short) Math.round(60.0 * sampleRate / (sampleIndex - lastPeak));
                found = true;
            }
            lastPeak = sampleIndex;
        }
        rising = v > lastValue;
        lastValue = v;
        sampleIndex++;
        return found;
    }
}
