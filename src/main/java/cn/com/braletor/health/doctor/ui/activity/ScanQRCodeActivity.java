package cn.com.braletor.health.doctor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.ScanQRCodePresenter;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.view.customize.QrCodeScanningView;

/**
 * Scans a QR code with the camera. With "only-scan_resident" the resident's code comes back as a
 * QRCodeUrl ("extra_qrcode_url"); with "only-scan_resident_health_code", or for a code that is no
 * app code, the text comes back. Otherwise a code with a login code signs in the PC that shows it.
 */
public class ScanQRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final ScanQRCodePresenter presenter = new ScanQRCodePresenter(this);
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private boolean scanning = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected void onContentReady() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        checkAndRequestPermissions((granted, permissions) -> {
            if (!granted) {
                finish();
                return;
            }
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
                camera.startPreview();
                QrCodeScanningView scanningView = findViewById(R.id.scanningView);
                int side = Math.min(scanningView.getWidth(), scanningView.getHeight()) * 2 / 3;
                int left = (scanningView.getWidth() - side) / 2;
                int top = (scanningView.getHeight() - side) / 2;
                scanningView.setCutFrame(new Rect(left, top, left + side, top + side));
            } catch (Exception e) {
                showToast(R.string.scan_camera_unavailable);
                finish();
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            scanning = false;
            onScanned(result.getText());
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }

    /** Handles the text of a scanned code (also when a test or another input supplies it). */
    void onScanned(String text) {
        if (getIntent().getBooleanExtra("only-scan_resident_health_code", false)) {
            returnResult(new Intent().putExtra("extra_qrcode_url", text));
            return;
        }
        QRCodeUrl url = QRCodeUrl.parse(text);
        if (getIntent().getBooleanExtra("only-scan_resident", false)) {
            if (url == null) {
                showToast(R.string.scan_not_resident_code);
                resumeScan();
            } else {
                returnResult(new Intent().putExtra("extra_qrcode_url", url));
            }
        } else if (url != null && !TextUtils.isEmpty(url.getCode())) {
            presenter.loginByQrCode(url);
        } else {
            returnResult(new Intent().putExtra("extra_qrcode_url", text));
        }
    }

    private void returnResult(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** Goes on scanning after a code that could not be used. */
    public void resumeScan() {
        scanning = true;
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }
}
