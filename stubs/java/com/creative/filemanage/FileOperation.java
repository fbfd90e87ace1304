package com.creative.filemanage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The vendor's SCP analysis can't be had: the device's record file is read in the layout
 * the project's own MyUtil.writeEcgFile writes (analysis code, gain, average heart rate as 16 bits
 * low byte first, then 32-bit samples low byte first); a file shorter than its header answers
 * null, which callers take as "could not be analysed".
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
        if (data == null || data.size() < 4) {
            return null;
        }
        SCPData scp = new SCPData();
        scp.nAnalysis = data.get(0);
        scp.nGain = data.get(1);
        scp.nAverageHR = data.get(2) | data.get(3) << 8;
        scp.ecgData = new ArrayList<>();
        for (int i = 4; i + 3 < data.size(); i += 4) {
            scp.ecgData.add(data.get(i) | data.get(i + 1) << 8 | data.get(i + 2) << 16 | data.get(i + 3) << 24);
        }
        return scp;
    }
}
