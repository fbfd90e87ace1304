package cn.com.braletor.health.doctor.qrcode.camera;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for CameraActivity, on Android's Camera API: opened onto a SurfaceView with
 * the display's rotation, the preview size closest to the view, torch and picture taking.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private OpenCamera openCamera;
    private boolean previewing;
    private int displayOrientation;

    /** Opens the back camera and shows its preview on the view; false when there is no camera. */
    public synchronized boolean openDriver(Activity activity, SurfaceView surfaceView) throws IOException {
        if (openCamera != null) {
            return true;
        }
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return false;
        }
        Camera camera = Camera.open(id);
        if (camera == null) {
            return false;
        }
        Camera.getCameraInfo(id, info);
        int degrees = new int[]{0, 90, 180, 270}[activity.getWindowManager().getDefaultDisplay().getRotation() & 3];
        displayOrientation = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = closest(parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            camera.release();
            throw e;
        }
        openCamera = new OpenCamera(camera, info.orientation);
        return true;
    }

    /** Whether the camera is open. */
    public synchronized boolean isOpen() {
        return openCamera != null;
    }

    /** The open camera, or null. */
    public synchronized OpenCamera getOpenCamera() {
        return openCamera;
    }

    /** Starts the preview. */
    public synchronized void startPreview() {
        if (openCamera != null && !previewing) {
            openCamera.getCamera().startPreview();
            previewing = true;
        }
    }

    /** Stops the preview. */
    public synchronized void stopPreview() {
        if (openCamera != null && previewing) {
            openCamera.getCamera().stopPreview();
            previewing = false;
        }
    }

    /** Closes the camera. */
    public synchronized void closeDriver() {
        if (openCamera != null) {
            openCamera.getCamera().release();
            openCamera = null;
            previewing = false;
        }
    }

    /** Turns the torch on or off, where the camera has one. */
    public synchronized void setTorch(boolean on) {
        if (openCamera == null) {
            return;
        }
        Camera.Parameters parameters = openCamera.getCamera().getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            openCamera.getCamera().setParameters(parameters);
        }
    }

    /** Takes a picture; the preview stops until startPreview() is called again. */
    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                         Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (openCamera != null && previewing) {
            openCamera.getCamera().takePicture(shutter, raw, postview, jpeg);
            previewing = false;
        }
    }

    /** The preview size, or null while closed. */
    public synchronized Point getPreviewSize() {
        if (openCamera == null) {
            return null;
        }
        Camera.Size size = openCamera.getCamera().getParameters().getPreviewSize();
        return size == null ? null : new Point(size.width, size.height);
    }

    /** The clockwise rotation, in degrees, that turns the camera's picture upright on screen. */
    public synchronized int getDisplayOrientation() {
        return displayOrientation;
    }

    private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) Math.max(size.width, size.height) - longSide)
                    + Math.abs((long) Math.min(size.width, size.height) - shortSide);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
