package com.creative.ecg;

import com.creative.base.BaseDate;

import java.util.Vector;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. What the ECG engine reports.
 */
public interface IECGCallBack {
    void OnConnectLose();

    void OnGetDeviceVer(String hardVer, String softVer, String algoVer);

    void OnGetFileProgress(int progress);

    void OnGetFileTransmit(int state, Vector<Integer> data);

    void OnGetPower(int power);

    void OnGetRealTimeMeasure(boolean leadOff, BaseDate.ECGData data, int filter, int gain, int second, int minute);

    void OnGetRealTimePrepare(boolean leadOff, BaseDate.ECGData data, int gain);

    void OnGetRealTimeResult(String time, int transMode, int resultCode, int hr);

    void OnGetRequest(String deviceId, String productId, int transType, int length);

    void OnReceiveTimeOut(int timeoutCmd);
}
