/*
 * Wraps Glide requests for ImageViews: the URL loaders turn the raw string into a request model
 * through buildImageUrl, which normalizes it and, for http or https links, appends the view's
 * current width as a query, and then each applies its own crop, placeholder and error drawables.
 * Empty URL strings become null models in resolveUrlWithWidth and nullIfEmpty, except in
 * loadWithPlaceholder, which sets its default icon without starting a request. There is no shared
 * state; each call starts an independent request.
 */
package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.com.braletor.health.doctor.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Glide 加载帮助类
 */
public class ImageLoadUtil {

    /**
     * Same as resolveUrlWithWidth with width 0, so no width query is appended; preloading has no
     * view size to use.
     */
    @Nullable
    private static String nullIfEmpty(String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        return buildImageUrl(originalUrl, 0);
    }

    /**
     * target is usually ImageView.getWidth(), which is 0 before the view is laid out, and then no
     * width query is added.
     */
    @Nullable
    private static String resolveUrlWithWidth(String originalUrl, int target) {
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        return buildImageUrl(originalUrl, target);
    }

    public static void loadBitmapWithSize(ImageView target, Bitmap bitmap, int width, int height) {
        // override makes Glide scale the given bitmap to width by height rather than to the view's
        // size.
        GlideApp.with(target)
                .asBitmap()
                .placeholder(0)
                .error(0)
                .override(width, height)
                .load(bitmap)
                .into(target);
    }

    public static void loadCircleImage(ImageView target, String originalUrl) {
        GlideApp.with(target)
                .load(resolveUrlWithWidth(originalUrl, target.getWidth()))
                .circleCrop()
                .into(target);
    }

    public static void loadAvatar(ImageView target, String originalUrl) {
        // Memory caching stays enabled, the image is center-cropped without animation, and a
        // failed load shows the default avatar.
        final RequestOptions imageOptions = RequestOptions.skipMemoryCacheOf(false)
                .centerCrop().dontAnimate()
                .error(R.drawable.ic_avatar_user_default);
        Glide.with(target)
                .load(resolveUrlWithWidth(originalUrl, target.getWidth()))
                .apply(imageOptions)
                .into(target);
    }

    public static void loadWithPlaceholder(ImageView target, @Nullable String originalUrl) {
        // An empty URL skips Glide entirely and shows the default family icon at once.
        if (TextUtils.isEmpty(originalUrl)) {
            target.setImageResource(R.drawable.icon_family_user_default);
            return;
        }
        GlideApp.with(target)
                .load(resolveUrlWithWidth(originalUrl, target.getWidth()))
                .error(R.drawable.icon_family_user_default)
                .into(target);
    }

    /**
     * 加载文件
     */
    public static void loadFile(Context context, File file, ImageView imageView) {
        GlideApp.with(context)
                .load(file)
                .placeholder(0)
                .error(0)
                .into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImage(ImageView target, String originalUrl) {
        // A null listener means no result callback.
        loadImageWithListener(target, originalUrl, null);
    }

    /**
     * 加载图片，并回调加载结果
     */
    public static void loadImageWithListener(ImageView target,
                                             String originalUrl,
                                             RequestListener<Drawable> listener) {
        GlideApp.with(target)
                .load(resolveUrlWithWidth(originalUrl, target.getWidth()))
                .listener(listener)
                .into(target);
    }


    /**
     * 加载图片到imageView指定的宽度，默认显示加载图标，加载失败时显示失败图
     */
    public static void loadIntoTarget(ImageView imageView, String originalUrl) {
        // The result is delivered through MyBitmapTarget rather than straight into the view.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(resolveUrlWithWidth(originalUrl, imageView.getWidth()))
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_image_load_failed)
                .into(new MyBitmapTarget(imageView));
    }


    /**
     * 加载图片，默认显示加载图标，加载失败时显示失败图
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String originalUrl) {
        // fitCenter keeps the whole image visible, whereas loadImageCenterCrop fills the view and
        // crops the overflow.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(resolveUrlWithWidth(originalUrl, imageView.getWidth()))
                .fitCenter()
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_image_load_failed)
                .into(imageView);
    }

    /**
     * 加载图片，默认显示加载图标，加载失败时显示失败图
     */
    public static void loadImageCenterCrop(ImageView imageView, String originalUrl) {
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(resolveUrlWithWidth(originalUrl, imageView.getWidth()))
                .centerCrop()
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_image_load_failed)
                .into(imageView);
    }


    /**
     * 网络图片链接后附加目标宽度参数
     */
    public static String buildImageUrl(String originalUrl, int target) {
        // Null or empty input is returned unchanged; a network URL with target 200 gets "?200"
        // appended, while a local path or a target of 0 is only normalized.
        if (!TextUtils.isEmpty(originalUrl)) {
            originalUrl = UriUtilKt.normalizeUrl(originalUrl);
            // URLUtil.isNetworkUrl accepts only http and https, so file or content paths never get
            // the width query.
            if (URLUtil.isNetworkUrl(originalUrl) && target > 0) {
                originalUrl = originalUrl + "?" + target;
            }
        }
        return originalUrl;
    }

    // 加载设备图标
    public static void loadEquipmentIcon(ImageView target, String originalUrl) {
        final RequestOptions imageOptions =
                RequestOptions.skipMemoryCacheOf(false)
                        .centerCrop().dontAnimate()
                        .placeholder(R.drawable.icon_home_equipment_management_amount)
                        .error(R.drawable.icon_home_equipment_management_amount);
        Glide.with(target)
                .load(resolveUrlWithWidth(originalUrl, target.getWidth()))
                .apply(imageOptions)
                .into(target);
    }

    public static void loadSpkgIcon(ImageView target, String originalUrl) {
        // No placeholder is shown while loading; a failure shows icon_spkg_default.
        GlideApp.with(target.getContext())
                .asBitmap()
                .load(resolveUrlWithWidth(originalUrl, target.getWidth()))
                .placeholder(0)
                .error(R.drawable.icon_spkg_default)
                .into(target);
    }

    // preload image.
    public static void preloadImage(Context context,
                                    String originalUrl,
                                    RequestListener<Drawable> listener) {
        // preload fetches into Glide's caches without a target view; the listener, if given,
        // reports the outcome.
        GlideApp.with(context)
                .load(nullIfEmpty(originalUrl))
                .listener(listener)
                .preload();
    }
}
