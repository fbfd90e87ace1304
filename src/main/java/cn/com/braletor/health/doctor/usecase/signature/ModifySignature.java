package cn.com.braletor.health.doctor.usecase.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.braletor.health.doctor.util.BitmapUtil;

/**
 * Writes a report captured with its signature view (the signature is drawn into the bitmap from
 * signatureIv) to the report's image file.
 */
public class ModifySignature {

    /**
     * Saves bitmap as a JPEG at imagePath and returns that path, or null when the file could not
     * be written.
     */
    public String signImagePath(Context context, ImageView signatureIv, Bitmap bitmap, String imagePath) {
        return BitmapUtil.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG, 100) ? imagePath : null;
    }
}
