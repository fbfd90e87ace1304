/*
 * Holds a QR pattern whose two groups capture the m and sn values, plus a result key.
 */
package com.obrofen.ecg.applib;

import java.util.regex.Pattern;

public interface Constants {

    Pattern SYN_DEVICE_QRCODE_PATTERN = Pattern.compile("https?://www\\.devicemaker\\.example/?\\?m=([0-9a-zA-Z_-]+)&sn=([0-9a-zA-Z_-]+)");

    String RESULT_KEY_DEVICE_SN = "com.obrofen.ecg.device.sn";
}
