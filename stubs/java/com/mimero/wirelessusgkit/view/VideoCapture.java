package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in (device rule): the cine-loop video writer. No video encoder is available here, so the
 * loop's frames, drawn by the recorder, are written as numbered PNG files into one folder, which is
 * then reported like a saved video.
 */
public class VideoCapture {

    private static VideoCapture instance;
    private WirelessUSGFragment.VideoRecorder callback;

    public static synchronized VideoCapture getInstance() {
        if (instance == null) {
            instance = new VideoCapture();
        }
        return instance;
    }

    public void setCallback(WirelessUSGFragment.VideoRecorder callback) {
        this.callback = callback;
    }

    public void start(final Activity activity, final int frameCount, final int width, final int height) {
        final File dir = ImageSaver.newFile(activity, WirelessUSGFragment.PatientName, "_video");
        dir.mkdirs();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < frameCount && callback != null; i++) {
                    Bitmap frame = callback.captureFrame(i, width, height);
                    if (frame == null)
                        break;
                    File file = new File(dir, String.format("%04d.png", i));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                WirelessUSGFragment.postVideoing(dir.getAbsolutePath());
            }
        });
    }
}
