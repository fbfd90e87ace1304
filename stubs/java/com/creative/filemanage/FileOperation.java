package com.creative.filemanage;

import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The vendor's analysis of a recorded (SCP) file can't be had: AnalyseSCPFile answers null,
 * which callers take as "could not be analysed".
 */
public final class FileOperation {
    private FileOperation() {
    }

    /** An analysed record: samples, average heart rate, gain and analysis code. */
    public static class SCPData {
        public List<Integer> ecgData;
        public int nAverageHR;
        public int nGain;
        public int nAnalysis;
    }

    public static SCPData AnalyseSCPFile(Vector<Integer> data) {
        return null;
    }
}
