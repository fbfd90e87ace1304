package ixdenia.com.ecg.file.dic;

/**
 * 导联序列字典(导联放置的顺序有不同的序列定义)
 */

public enum ELeadSequences {

    /* 常规的12导: I II III aVR aVL aVF V1 V2 V3 V4 V5 V6 */
    LEAD_SEQUENCE_12("I/II/III/aVR/aVL/aVF/V1/V2/V3/V4/V5/V6"),

    /* 十五导 */
    LEAD_SEQUENCE_15("常规心电(十五导)"),

    /* 九导: I II III aVR aVL aVF V1 V3 V5 */
    LEAD_SEQUENCE_9("I/II/III/aVR/aVL/aVF/V1/V3/V5"),

    /* 十六导 */
    LEAD_SEQUENCE_16("常规心电(十六导)"),

    /* 常规的18导: I II III aVR aVL aVF V1 V2 V3 V4 V5 V6 V3R V4R V5R V7 V8 V9 */
    LEAD_SEQUENCE_18("I/II/III/aVR/aVL/aVF/V1/V2/V3/V4/V5/V6/V3R/V4R/V5R/V7/V8/V9");

    /**
     * For 9, 12 and 18 leads this holds lead names joined by '/'. For 15 and 16 it holds a display
     * label, so it cannot be split.
     */
    private String sequence;

    ELeadSequences(String sequence) {
        this.sequence = sequence;
    }

    public String getSequence() {
        return sequence;
    }
}
