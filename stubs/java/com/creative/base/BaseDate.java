package com.creative.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The data types the engines hand out.
 */
public class BaseDate {
    /** One wave sample and its flag (for example a pulse beat). */
    public static class Wave {
        public int data;
        public int flag;

        public Wave(int data, int flag) {
            this.data = data;
            this.flag = flag;
        }
    }

    /** One frame of ECG samples. */
    public static class ECGData {
        public int frameNum;
        public List<Wave> data = new ArrayList<>();
    }
}
