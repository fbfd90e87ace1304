package cn.com.braletor.health.doctor.qrcode.camera;

import android.hardware.Camera;

/**
 * An opened camera with its facing and orientation (CameraManager.getOpenCamera()).
 */
@SuppressWarnings("deprecation")
public final class OpenCamera {

    private final Camera camera;
    private final int orientation;

    OpenCamera(Camera camera, int orientation) {
        this.camera = camera;
        this.orientation = orientation;
    }

    /** The camera itself. */
    public Camera getCamera() {
        return camera;
    }

    /** The sensor orientation in degrees. */
    public int getOrientation() {
        return orientation;
    }
}
