package com.creative.FingerOximeter;

import com.creative.base.BaseDate;

import java.util.List;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. What the finger oximeter engine reports.
 */
public interface IFingerOximeterCallBack {
    void OnConnectLose();

    void OnGetDeviceVer(String hardVer, String softVer, String deviceName);

    void OnGetSpO2Param(int spo2, int pr, float pi, boolean status, int mode, float power, int powerLevel);

    void OnGetSpO2Wave(List<BaseDate.Wave> waves);
}
