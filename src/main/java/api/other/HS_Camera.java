/*
 * Native camera access: list drivers, open a device by name and sub-name, read frame width, height
 * and rate, start or stop playback, and take frames as Bitmaps.
 */
package api.other;

import android.graphics.Bitmap;

public class HS_Camera {
    public native String[] getDriver();

    public native void setClose();

    public native boolean setOpen(String devName, String subName);

    public native boolean isOpen();

    public native int getWidth();

    public native int getHeight();

    public native double getFps();

    public native boolean setPlay();

    public native boolean setPlay(boolean isPlay);

    public native boolean isPlay();

    /**
     * isRenew is a boxed Boolean, so callers can also pass null.
     */
    public native Bitmap getImage(Boolean isRenew);

    public native Bitmap getImage(int width, int height);

    public native Bitmap getImage(int width, int height, Boolean isRenew);

    public native Bitmap getImage();
}
