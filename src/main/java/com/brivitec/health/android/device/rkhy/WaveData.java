/*
 * Carries one decoded waveform frame to the wave listener: the raw lead data, its average with the
 * previous frame, and a note when the packet counter skipped.
 */
package com.brivitec.health.android.device.rkhy;

import java.util.Arrays;

public class WaveData {

    /**
     * Null unless the frame was 20 bytes long, since only those frames are averaged.
     */
    public Wave average;
    public Wave currentData;
    /**
     * Set only when a counter gap was found; otherwise it is null, which toString prints unquoted.
     */
    public String dataLostMsg;

    public WaveData() {
    }

    public WaveData(Wave average, Wave currentData, String dataLostMsg) {
        this.average = average;
        this.currentData = currentData;
        this.dataLostMsg = dataLostMsg;
    }

    @Override
    public String toString() {
        return "WaveData{" +
                "\"average\":" + average +
                ", \"currentData\":" + currentData +
                ", \"dataLostMsg\":" + (dataLostMsg == null ? null : "\"" + dataLostMsg + "\"") +
                '}';
    }

    public static class Wave {

        public short[] data;
        /**
         * -1 when RKECG.getHR reports no result.
         */
        public int heartRate;
        public boolean hasDataLost;

        @Override
        public String toString() {
            return "Wave{" + "\"data\":" + Arrays.toString(data) +
                    ", \"heartRate\":" + heartRate +
                    ", \"hasDataLost\":" + hasDataLost + "}";
        }
    }
}
