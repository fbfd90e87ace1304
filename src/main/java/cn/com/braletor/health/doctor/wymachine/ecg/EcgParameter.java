/*
 * Holds the baseline sample value that parsePackage adds when deriving lead III.
 */
package cn.com.braletor.health.doctor.wymachine.ecg;

public class EcgParameter {




    // 心电基线值
    public static final int ECG_BASELINE = 512;



}
