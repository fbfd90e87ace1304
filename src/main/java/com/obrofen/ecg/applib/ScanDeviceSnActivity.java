/*
 * Narrows the QR capture screen to codes that fully match Constants.SYN_DEVICE_QRCODE_PATTERN. A
 * live decode that matches has its serial extracted and looked up through the SDK; on success the
 * device's serial is returned as the activity result and the screen closes 250 ms later, otherwise
 * a toast is shown and the inherited runnable is posted after a delay. Decodes without a barcode
 * bitmap get no handling.
 */
package com.obrofen.ecg.applib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;
import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.event.GetDeviceResponseEvent;
import com.zxing.android.CaptureActivity;

import java.util.regex.Matcher;

public final class ScanDeviceSnActivity extends CaptureActivity {

    private static final String TAG = ScanDeviceSnActivity.class.getSimpleName();

    /**
     * Returns the pattern's second capture group, or null when the whole text does not match.
     */
    private String parseSnFromQrCode(final String qrcode) {
        final Matcher matcher = Constants.SYN_DEVICE_QRCODE_PATTERN.matcher(qrcode);
        if (matcher.matches()) {
            return matcher.group(2);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitle(R.string.scan_qrcode);
    }

    /**
     * matches() is used rather than find(), so a code with extra text around it is rejected.
     */
    @Override
    public boolean parseResult(final String resultText) {
        final Matcher matcher = Constants.SYN_DEVICE_QRCODE_PATTERN.matcher(resultText);
        return matcher.matches();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();

        // A null bitmap marks a decode not from a live frame; such results get no beep and no
        // handling.
        boolean fromLiveScan = barcode != null;

        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();

            String errorMessage = null;
            if (parseResult(rawResult.getText())) {
                final String sn = parseSnFromQrCode(rawResult.getText());
                if (sn != null) {
                    // The lookup answers through a callback; error code 0 means success.
                    ObrofenEcg.getInstance().getDevice(sn, (GetDeviceResponseEvent event) -> {
                        if (event.getErrorCode() == 0) {
                            final EcgDevice ed = event.getDevice();

                            final Intent intent = new Intent();
                            // The serial returned is the looked-up device's, not the raw scanned
                            // text.
                            intent.putExtra("com.obrofen.ecg.device.sn", ed.getSerialNo());
                            setResult(Activity.RESULT_OK, intent);

                            // The result is set before finish is posted, so the caller receives
                            // RESULT_OK with the serial extra.
                            mainHandler.postDelayed(this::finish, 250);
                        } else {
                            Toast.makeText(this, event.getMessage(), Toast.LENGTH_LONG).show();
                            // After a failed lookup the inherited runnable is posted after 5 s; an
                            // unrecognised code waits only 2 s.
                            mainHandler.postDelayed(runnable, 5000);
                        }
                    });
                }
            } else {
                // Fixed message shown in a short toast when the scanned text is not a device code.
                errorMessage = "\u8bf7\u626b\u63cf\u6b63\u786e\u7684\u8bbe\u5907\u4e8c\u7ef4\u7801";

                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                mainHandler.postDelayed(runnable, 2000);
            }

        }

    }
}
