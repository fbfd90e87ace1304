package cn.com.braletor.health.doctor.util;

import android.content.res.Resources;
import android.os.Build;

import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils;

import java.util.Locale;

/**
 * What kind of device the app runs on. The kiosks (Neusoft/Xikang health stations, the WY
 * all-in-one and the DRXK terminal) have a built-in ID card reader and measuring devices and no
 * camera; on them photo, crop and QR entries give way to the reader. Any other device is a phone
 * or tablet.
 */
public class DeviceUtils {

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /** Neusoft (Dongruan) / Xikang health station, measuring through its own service. */
    public static boolean isDongRuanDevice() {
        return manufacturer().contains("neusoft") || manufacturer().contains("xikang");
    }

    public static boolean isDrDevice() {
        return isDongRuanDevice();
    }

    /** On a Neusoft station measuring runs through its own measure page. */
    public static boolean isDeviceReady() {
        return isDongRuanDevice();
    }

    public static boolean useExternalMeasurePage() {
        return isDongRuanDevice();
    }

    /** The WY all-in-one machine, measuring over its UART. */
    public static boolean isWYMachine() {
        return WYDeviceUtils.isWYOneMachine();
    }

    public static boolean isWYDevice() {
        return isWYMachine();
    }

    public static boolean isDrxkDevice() {
        return manufacturer().contains("drxk");
    }

    private static boolean isKiosk() {
        return isDongRuanDevice() || isWYMachine() || isDrxkDevice();
    }

    public static boolean hasCamera() {
        return !isKiosk();
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTerminalDevice() {
        return isKiosk();
    }

    public static boolean isSpecialDevice() {
        return isKiosk();
    }

    public static boolean isRestrictedDevice() {
        return isKiosk();
    }

    public static boolean isIdCardReaderDevice() {
        return isKiosk();
    }

    public static boolean hasIdCardReader() {
        return isKiosk();
    }

    public static boolean supportsIdCardReader() {
        return isKiosk();
    }

    public static boolean isReaderDevice() {
        return isKiosk();
    }

    public static boolean isCardReaderOnly() {
        return isKiosk();
    }

    public static boolean isScanIdBackFriendlyMode() {
        return isKiosk();
    }

    public static boolean isFullAmplitude() {
        return isKiosk();
    }

    public static boolean isCameraDisabled() {
        return isKiosk();
    }

    public static boolean isCameraUnavailable() {
        return isKiosk();
    }

    public static boolean isNoCropDevice() {
        return isKiosk();
    }

    public static boolean isCropDisabled() {
        return isKiosk();
    }
}
