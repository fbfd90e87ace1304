package com.mimero.wirelessusgkit.externalinterface;

import android.graphics.Bitmap;

/**
 * What the ultrasound screen reports to the embedding app. The patient argument is the patient
 * JSON that WirelessUSGSetting.setPatientInfo takes.
 */
public interface WirelessUSGCallback {

    void onWifiConnecting();

    void onSaveImage(String imagePath, String patient);

    void onSaveDcm(String dcmPath, String patient);

    void onSaveVideo(String videoPath, String patient);

    void onSaveReport(String reportPath, String patient);

    void onRealTimeImage(Bitmap image);

    void onFinish();
}
