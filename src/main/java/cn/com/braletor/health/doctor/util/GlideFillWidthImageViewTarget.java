/*
 * A Glide target that, after showing a bitmap, sets the ImageView's height so the image keeps its
 * aspect ratio at the view's current width.
 */
package cn.com.braletor.health.doctor.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideFillWidthImageViewTarget extends BitmapImageViewTarget {


    public GlideFillWidthImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        super.setResource(resource);

        int width = resource.getWidth();
        int height = resource.getHeight();


        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // 按控件宽度与图片宽度的比例缩放高度
        float wScale = (float) ((double) view.getWidth() * 0.1) / (float) ((double) width * 0.1);

        layoutParams.height = (int) (height * wScale);

        view.setLayoutParams(layoutParams);
    }
}
