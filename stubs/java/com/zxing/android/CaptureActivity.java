package com.zxing.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.Result;

/**
 * Stand-in for the QR-scan activity of the outside "com.zxing.android" capture library, which no
 * registry serves. The camera is a device, so nothing is captured here: a decoded result is
 * handed in through {@link #handleDecode}. Only the members its subclasses use are kept.
 */
public class CaptureActivity extends Activity {

    /** Re-arms scanning after a rejected result. */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final Runnable runnable = () -> { };
    protected final InactivityTimer inactivityTimer = new InactivityTimer();
    protected final BeepManager beepManager = new BeepManager();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /** Whether the decoded text is one this screen accepts. */
    public boolean parseResult(String resultText) {
        return resultText != null && !resultText.isEmpty();
    }

    /** A decoded code; barcode is the camera frame, null when the result did not come from it. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    public static class InactivityTimer {
        public long lastActivity;

        public void onActivity() {
            lastActivity = System.currentTimeMillis();
        }
    }

    public static class BeepManager {
        public void playBeepSoundAndVibrate() {
            try {
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException ignored) {
                // no audio output
            }
        }
    }
}
