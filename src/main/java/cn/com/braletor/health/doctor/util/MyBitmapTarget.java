package cn.com.braletor.health.doctor.util;

import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * The Glide target ImageLoadUtil.loadIntoTarget loads a bitmap into: the image view, showing the
 * placeholder while loading and the error image on failure.
 */
public class MyBitmapTarget extends BitmapImageViewTarget {

    public MyBitmapTarget(ImageView view) {
        super(view);
    }
}
