/*
 * Records a boolean flag for each of ten ECG electrodes and an overload flag for eight leads, and
 * turns the electrode flags into a readable lead-off message. getLeadOffMsg treats a false flag as
 * an electrode that is off. It returns 全部脱落 when all nine electrodes other than RL are false, and
 * otherwise the names of every false electrode, joined without separators. All flags default to
 * false, so a fresh object with nothing set reports 全部脱落. The overload flags are only stored and
 * read back and take no part in the message.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo;

/**
 * 导联和过载信息
 */

public class EcgLeadInfo {
    private boolean leadRA; //右手
    private boolean leadLA; //左手
    private boolean leadLL; //左腿
    private boolean leadV2; //正极胸2
    private boolean leadV3; //正极胸3
    private boolean leadV4; //正极胸4
    private boolean leadV5; //正极胸5
    private boolean leadV1; //正极胸1
    private boolean leadV6; //正极胸6
    private boolean leadRL; //接地电极
    private boolean overLoadI; //I导联过载标志
    private boolean overLoadII; //II导联过载标志
    private boolean overLoadV1; //胸导1过载标志
    private boolean overLoadV2; //胸导2过载标志
    private boolean overLoadV3; //胸导3过载标志
    private boolean overLoadV4; //胸导4过载标志
    private boolean overLoadV5; //胸导5过载标志
    private boolean overLoadV6; //胸导6过载标志

    /**
     * 获取心电导联脱落信息
     */
    public String getLeadOffMsg(){
        // Values are read through the getters rather than the fields, so a subclass that overrides
        // any isLeadX getter changes the message.
        boolean isLeadRA = this.isLeadRA();
        boolean isLeadLA = this.isLeadLA();
        boolean isLeadRL = this.isLeadRL();
        boolean isLeadLL = this.isLeadLL();
        boolean isLeadV1 = this.isLeadV1();
        boolean isLeadV2 = this.isLeadV2();
        boolean isLeadV3 = this.isLeadV3();
        boolean isLeadV4 = this.isLeadV4();
        boolean isLeadV5 = this.isLeadV5();
        boolean isLeadV6 = this.isLeadV6();
        // RL不参与全部脱落的判断
        if(!isLeadRA && !isLeadLA && !isLeadLL && !isLeadV1 && !isLeadV2 && !isLeadV3 && !isLeadV4 && !isLeadV5 && !isLeadV6){
            return "全部脱落";
        }
        // When all ten flags are true nothing is appended, and the result is an empty string,
        // which callers must read as no electrode off.
        StringBuilder sb = new StringBuilder();
        // The two arrays are parallel: index i of isLeadOffs pairs with index i of leadNames, so
        // adding or reordering an electrode means editing both in step. The order RA, LA, RL, LL,
        // V1 to V6 fixes the order in which names appear.
        boolean[] isLeadOffs = {isLeadRA, isLeadLA, isLeadRL, isLeadLL, isLeadV1, isLeadV2, isLeadV3, isLeadV4, isLeadV5, isLeadV6};
        String[] leadNames = {"RA", "LA", "RL", "LL", "V1", "V2", "V3", "V4", "V5", "V6"};
        for(int i=0; i<isLeadOffs.length; i++){
            if(!isLeadOffs[i]){
                // Names are appended back to back, e.g. LA and V3 false with all others true gives
                // LAV3.
                sb.append(leadNames[i]);
            }
        }
        return sb.toString();
    }

    public boolean isLeadLA() {
        return leadLA;
    }

    public boolean isLeadLL() {
        return leadLL;
    }

    public boolean isLeadRA() {
        return leadRA;
    }

    public boolean isLeadRL() {
        return leadRL;
    }

    public boolean isLeadV1() {
        return leadV1;
    }

    public boolean isLeadV2() {
        return leadV2;
    }

    public boolean isLeadV3() {
        return leadV3;
    }

    public boolean isLeadV4() {
        return leadV4;
    }

    public boolean isLeadV5() {
        return leadV5;
    }

    public boolean isLeadV6() {
        return leadV6;
    }

    public boolean isOverLoadI() {
        return overLoadI;
    }

    public boolean isOverLoadII() {
        return overLoadII;
    }

    public boolean isOverLoadV1() {
        return overLoadV1;
    }

    public boolean isOverLoadV2() {
        return overLoadV2;
    }

    public boolean isOverLoadV3() {
        return overLoadV3;
    }

    public boolean isOverLoadV4() {
        return overLoadV4;
    }

    public boolean isOverLoadV5() {
        return overLoadV5;
    }

    public boolean isOverLoadV6() {
        return overLoadV6;
    }

    public void setLeadLA(boolean leadLA) {
        this.leadLA = leadLA;
    }

    public void setLeadLL(boolean leadLL) {
        this.leadLL = leadLL;
    }

    public void setLeadRA(boolean leadRA) {
        this.leadRA = leadRA;
    }

    public void setLeadRL(boolean leadRL) {
        this.leadRL = leadRL;
    }

    public void setLeadV1(boolean leadV1) {
        this.leadV1 = leadV1;
    }

    public void setLeadV2(boolean leadV2) {
        this.leadV2 = leadV2;
    }

    public void setLeadV3(boolean leadV3) {
        this.leadV3 = leadV3;
    }

    public void setLeadV4(boolean leadV4) {
        this.leadV4 = leadV4;
    }

    public void setLeadV5(boolean leadV5) {
        this.leadV5 = leadV5;
    }

    public void setLeadV6(boolean leadV6) {
        this.leadV6 = leadV6;
    }

    public void setOverLoadI(boolean overLoadI) {
        this.overLoadI = overLoadI;
    }

    public void setOverLoadII(boolean overLoadII) {
        this.overLoadII = overLoadII;
    }

    public void setOverLoadV1(boolean overLoadV1) {
        this.overLoadV1 = overLoadV1;
    }

    public void setOverLoadV2(boolean overLoadV2) {
        this.overLoadV2 = overLoadV2;
    }

    public void setOverLoadV3(boolean overLoadV3) {
        this.overLoadV3 = overLoadV3;
    }

    public void setOverLoadV4(boolean overLoadV4) {
        this.overLoadV4 = overLoadV4;
    }

    public void setOverLoadV5(boolean overLoadV5) {
        this.overLoadV5 = overLoadV5;
    }

    public void setOverLoadV6(boolean overLoadV6) {
        this.overLoadV6 = overLoadV6;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, so V1 appears after V5 here rather than before V2.
        return "EcgLeadInfo{" +
                "leadRA=" + leadRA +
                ", leadLA=" + leadLA +
                ", leadLL=" + leadLL +
                ", leadV2=" + leadV2 +
                ", leadV3=" + leadV3 +
                ", leadV4=" + leadV4 +
                ", leadV5=" + leadV5 +
                ", leadV1=" + leadV1 +
                ", leadV6=" + leadV6 +
                ", leadRL=" + leadRL +
                ", overLoadI=" + overLoadI +
                ", overLoadII=" + overLoadII +
                ", overLoadV1=" + overLoadV1 +
                ", overLoadV2=" + overLoadV2 +
                ", overLoadV3=" + overLoadV3 +
                ", overLoadV4=" + overLoadV4 +
                ", overLoadV5=" + overLoadV5 +
                ", overLoadV6=" + overLoadV6 +
                '}';
    }
}
