/*
 * Carries one packet of twelve-lead ECG samples: a packet number, a packet-wide pacing flag and,
 * for each of the leads I, II, III, aVR, aVL, aVF and V1 to V6, an array of EcgPointDataPro
 * points. The public constructor gives every lead a fresh four-slot array whose slots are all
 * null, so readers must check each point until the slots are filled. Getters hand out the internal
 * arrays and setters store the caller's arrays, so this object and its users share the same
 * arrays. The array length is whatever the last setter supplied. The packet-wide pacing flag is
 * reached only through getIsTrigger and setIsTrigger, while each point also keeps its own pacing
 * flag.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo;

import java.util.Arrays;

/**
 * 一包心电数据，每个导联对应一个波形点数组
 */

public class EcgPackageDataPro {
    private int packageNo; //包序号
    private boolean hasPacingSignal; //本包内是否有起博，true，表示起搏；false，表示不起搏 。
    /**
     * Each lead array starts with length 4 and null elements. A setter may replace it with an
     * array of any length, or with null, and nothing here checks that the twelve leads stay the
     * same length.
     */
    private EcgPointDataPro[] IArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] IIArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] IIIArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] AVRArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] AVLArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] AVFArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] V1ArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] V2ArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] V3ArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] V4ArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] V5ArrayBean = new EcgPointDataPro[4];//波形数据集合
    private EcgPointDataPro[] V6ArrayBean = new EcgPointDataPro[4];//波形数据集合

    /**
     * Leaves packageNo at 0 and the pacing flag false; the twelve lead arrays come from the field
     * initializers above.
     */
    public EcgPackageDataPro() {

    }

    public EcgPointDataPro[] getAVFArrayBean() {
        return AVFArrayBean;
    }

    public EcgPointDataPro[] getAVLArrayBean() {
        return AVLArrayBean;
    }

    public EcgPointDataPro[] getAVRArrayBean() {
        return AVRArrayBean;
    }

    /**
     * Returns the live array, so writing an element through the result changes this packet, and so
     * do the other lead getters.
     */
    public EcgPointDataPro[] getIArrayBean() {
        return IArrayBean;
    }

    public EcgPointDataPro[] getIIArrayBean() {
        return IIArrayBean;
    }

    public EcgPointDataPro[] getIIIArrayBean() {
        return IIIArrayBean;
    }

    /**
     * Exposes hasPacingSignal under the name IsTrigger; this getter and setIsTrigger are the only
     * outside access to that field.
     */
    public boolean getIsTrigger() {
        return hasPacingSignal;
    }

    public int getPackageNo() {
        return packageNo;
    }

    public EcgPointDataPro[] getV1ArrayBean() {
        return V1ArrayBean;
    }

    public EcgPointDataPro[] getV2ArrayBean() {
        return V2ArrayBean;
    }

    public EcgPointDataPro[] getV3ArrayBean() {
        return V3ArrayBean;
    }

    public EcgPointDataPro[] getV4ArrayBean() {
        return V4ArrayBean;
    }

    public EcgPointDataPro[] getV5ArrayBean() {
        return V5ArrayBean;
    }

    public EcgPointDataPro[] getV6ArrayBean() {
        return V6ArrayBean;
    }

    public void setAVFArrayBean(EcgPointDataPro[] AVFArrayBean) {
        this.AVFArrayBean = AVFArrayBean;
    }

    public void setAVLArrayBean(EcgPointDataPro[] AVLArrayBean) {
        this.AVLArrayBean = AVLArrayBean;
    }

    public void setAVRArrayBean(EcgPointDataPro[] AVRArrayBean) {
        this.AVRArrayBean = AVRArrayBean;
    }

    /**
     * Stores the reference without copying, so later changes the caller makes to the passed array
     * are seen here. The same holds for every lead setter.
     */
    public void setIArrayBean(EcgPointDataPro[] IArrayBean) {
        this.IArrayBean = IArrayBean;
    }

    public void setIIArrayBean(EcgPointDataPro[] IIArrayBean) {
        this.IIArrayBean = IIArrayBean;
    }

    public void setIIIArrayBean(EcgPointDataPro[] IIIArrayBean) {
        this.IIIArrayBean = IIIArrayBean;
    }

    public void setIsTrigger(boolean isTrigger) {
        this.hasPacingSignal = isTrigger;
    }

    public void setPackageNo(int packageNo) {
        this.packageNo = packageNo;
    }

    public void setV1ArrayBean(EcgPointDataPro[] V1ArrayBean) {
        this.V1ArrayBean = V1ArrayBean;
    }

    public void setV2ArrayBean(EcgPointDataPro[] V2ArrayBean) {
        this.V2ArrayBean = V2ArrayBean;
    }

    public void setV3ArrayBean(EcgPointDataPro[] V3ArrayBean) {
        this.V3ArrayBean = V3ArrayBean;
    }

    public void setV4ArrayBean(EcgPointDataPro[] V4ArrayBean) {
        this.V4ArrayBean = V4ArrayBean;
    }

    public void setV5ArrayBean(EcgPointDataPro[] V5ArrayBean) {
        this.V5ArrayBean = V5ArrayBean;
    }

    public void setV6ArrayBean(EcgPointDataPro[] V6ArrayBean) {
        this.V6ArrayBean = V6ArrayBean;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null slots and null arrays as null, so an unfilled lead shows as
        // [null, null, null, null]. Points print through Object's default toString, since
        // EcgPointDataPro does not override it.
        return "EcgViewData{" +
        "packageNo=" + packageNo +
        ", hasPacingSignal=" + hasPacingSignal +
        ", IArrayBean=" + Arrays.toString(IArrayBean) +
        ", IIArrayBean=" + Arrays.toString(IIArrayBean) +
        ", IIIArrayBean=" + Arrays.toString(IIIArrayBean) +
        ", AVRArrayBean=" + Arrays.toString(AVRArrayBean) +
        ", AVLArrayBean=" + Arrays.toString(AVLArrayBean) +
        ", AVFArrayBean=" + Arrays.toString(AVFArrayBean) +
        ", V1ArrayBean=" + Arrays.toString(V1ArrayBean) +
        ", V2ArrayBean=" + Arrays.toString(V2ArrayBean) +
        ", V3ArrayBean=" + Arrays.toString(V3ArrayBean) +
        ", V4ArrayBean=" + Arrays.toString(V4ArrayBean) +
        ", V5ArrayBean=" + Arrays.toString(V5ArrayBean) +
        ", V6ArrayBean=" + Arrays.toString(V6ArrayBean) +
        '}';
        }

    /**
     * All-fields constructor, callable only inside this class; it assigns every array reference as
     * given, with no length or null checks.
     */
    private EcgPackageDataPro(int packageNo,boolean hasPacingSignal,
                              EcgPointDataPro[] IArrayBean,EcgPointDataPro[] IIArrayBean,EcgPointDataPro[] IIIArrayBean,
                              EcgPointDataPro[] AVRArrayBean,EcgPointDataPro[] AVLArrayBean,EcgPointDataPro[] AVFArrayBean,
                              EcgPointDataPro[] V1ArrayBean, EcgPointDataPro[] V2ArrayBean, EcgPointDataPro[] V3ArrayBean,
                              EcgPointDataPro[] V4ArrayBean, EcgPointDataPro[] V5ArrayBean, EcgPointDataPro[] V6ArrayBean) {
        this.packageNo = packageNo;
        this.hasPacingSignal = hasPacingSignal;
        this.IArrayBean = IArrayBean;
        this.IIArrayBean = IIArrayBean;
        this.IIIArrayBean =IIIArrayBean;
        this.AVRArrayBean = AVRArrayBean;
        this.AVLArrayBean = AVLArrayBean;
        this.AVFArrayBean = AVFArrayBean;
        this.V1ArrayBean = V1ArrayBean;
        this.V2ArrayBean = V2ArrayBean;
        this.V3ArrayBean = V3ArrayBean;
        this.V4ArrayBean = V4ArrayBean;
        this.V5ArrayBean = V5ArrayBean;
        this.V6ArrayBean = V6ArrayBean;
        }
    }
