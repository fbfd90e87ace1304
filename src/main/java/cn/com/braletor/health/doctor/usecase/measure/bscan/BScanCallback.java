package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.graphics.Bitmap;
import android.net.Uri;

import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback;

import java.io.File;

/**
 * Turns each image, report or video the wireless B-scan screen saves into a BScan item, whose
 * attachment and display paths are the file's URI. DICOM files, live frames and the other
 * notices are not items.
 */
public abstract class BScanCallback implements WirelessUSGCallback {

    public abstract void onBScan(BScan scan);

    private void deliver(String type, String path) {
        BScan scan = new BScan();
        scan.type = type;
        scan.path = path;
        scan.filePath = Uri.fromFile(new File(path)).toString();
        scan.signImagePath = scan.filePath;
        onBScan(scan);
    }

    @Override
    public void onWifiConnecting() {
    }

    @Override
    public void onSaveImage(String imagePath, String patient) {
        deliver(BScan.TYPE_IMAGE, imagePath);
    }

    @Override
    public void onSaveDcm(String dcmPath, String patient) {
    }

    @Override
    public void onSaveVideo(String videoPath, String patient) {
        deliver(BScan.TYPE_VIDEO, videoPath);
    }

    @Override
    public void onSaveReport(String reportPath, String patient) {
        deliver(BScan.TYPE_REPORT, reportPath);
    }

    @Override
    public void onRealTimeImage(Bitmap image) {
    }

    @Override
    public void onFinish() {
    }
}
