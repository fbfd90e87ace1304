package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Captures the image area and writes it as PNG under the app's files, in the folder set by
 * WirelessUSGSetting.setDefaultPath, named after the patient and the time.
 */
public class ImageSaver {

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        return bitmap;
    }

    protected static File newFile(Activity activity, String patientName, String suffix) {
        File dir = new File(activity.getExternalFilesDir(null), WirelessUSGFragment.defaultPath);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String name = (patientName == null || patientName.length() == 0 ? "patient" : patientName) + "_" + time;
        return new File(dir, name + suffix);
    }

    protected static boolean writePng(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Type 1 is a screen image (onSaveImage), type 2 a report page (onSaveReport). */
    public static void saveBitmap(Activity activity, String patientName, Bitmap bitmap, int type,
                                  WirelessUSGCallback callback, String patient) {
        File file = newFile(activity, patientName, type == 2 ? "_report.png" : ".png");
        if (!writePng(bitmap, file) || callback == null)
            return;
        if (type == 2) {
            callback.onSaveReport(file.getAbsolutePath(), patient);
        } else {
            callback.onSaveImage(file.getAbsolutePath(), patient);
        }
    }

    /**
     * Writes the image together with a text file holding the patient and the frame's time, gain
     * and depth index.
     */
    public static void saveWithPatient(Activity activity, Bitmap bitmap, PatientInfo patientInfo, ScanRecord record,
                                       String patientName, WirelessUSGCallback callback) {
        File image = newFile(activity, patientName, "_patient.png");
        if (!writePng(bitmap, image))
            return;
        File info = new File(image.getPath().replace(".png", ".txt"));
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(info), "UTF-8")) {
            out.write(WirelessUSGFragment.getPatient(patientInfo) + "\n");
            if (record != null) {
                out.write("time=" + record.timestamp + " gain=" + record.count + " depthIndex=" + record.index + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
