/*
 * Mutable holder for a result: two integer codes, flag and sflag, both starting at 0, and a byte
 * array that stays null until setDataBuff stores the caller's array reference as given.
 */
package cn.com.dalvimex.bluetooth.library.result;

public class SnailBTResultFromTurg {

    private int flag = 0;
    private int sflag = 0;
    private byte[] dataBuff = null;

    public byte[] getDataBuff() {
        return dataBuff;
    }

    public int getFlag() {
        return flag;
    }

    public int getSflag() {
        return sflag;
    }

    public void setDataBuff(byte[] dataBuff) {
        this.dataBuff = dataBuff;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSflag(int sflag) {
        this.sflag = sflag;
    }

}
