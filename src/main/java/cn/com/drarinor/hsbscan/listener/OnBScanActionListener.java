package cn.com.drarinor.hsbscan.listener;

import android.graphics.Bitmap;

/** Where HSBScanView hands a saved picture and asks for the path of a cine recording. */
public interface OnBScanActionListener {
    String getVideoSavePath();

    boolean onSaveBitmap(Bitmap bitmap);
}
