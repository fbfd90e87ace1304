/*
 * Report layout styles for waveform pictures, each constant holding a row count, a lead count, a
 * rhythm flag and an element count per item. The setters change the enum constant itself, which is
 * a single shared instance, so any change is seen by every user of that constant.
 */
package ixdenia.com.ecg.wave.analysis.pdf;

/**
 * 波形的显示方式
 *
 */
public enum EReportPicStyle{

    /**
     * Both styles use 6 rows and a rhythm flag; in each the lead count is one more than the
     * element count per item (13 and 12, 19 and 18).
     */
    REPORT_UI6X2_1(6, 13, true, 12),
    REPORT_UI6X3_1(6, 19, true, 18);

    private int row;
    private int leadNum;//导联数量
    private boolean hasRhythm;
    private int item;//每个项目的元素个数

    EReportPicStyle(int row, int leadNum, boolean hasRhythm, int item){
        this.row = row;
        this.leadNum = leadNum;
        this.hasRhythm = hasRhythm;
        this.item = item;
    }

    public int getItem() {
        return item;
    }

    public int getLeadNum() {
        return leadNum;
    }

    public int getRow() {
        return row;
    }

    public boolean isHasRhythm() {
        return hasRhythm;
    }

    public void setHasRhythm(boolean hasRhythm) {
        this.hasRhythm = hasRhythm;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setLeadNum(int leadNum) {
        this.leadNum = leadNum;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
