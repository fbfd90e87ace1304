/*
 * A static facade over Glide in which each method forwards to the Glide static method of the same
 * name, giving callers such as FileEncryptionUtil.loadEncryptedImage a single entry point. The
 * with overloads take the lifecycle scope of requests from their argument. An Activity, Fragment
 * or View ties requests to that owner, while a Context is resolved to its Activity when it is one,
 * and otherwise to the application.
 */
package cn.com.braletor.health.doctor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {

    /**
     * The private constructor keeps this a static-only holder.
     */
    private GlideApp() { }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheFile(@NonNull Context context, @NonNull String fileName) {
        // Returns a subdirectory named fileName inside Glide's photo cache directory, or null when
        // Glide cannot provide it.
        return Glide.getPhotoCacheDir(context, fileName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide(Glide glide) {
        // Replaces the Glide singleton with the given instance through Glide.init.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull android.support.v4.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity fragmentActivity) {
        return Glide.with(fragmentActivity);
    }

    @NonNull
    public static RequestManager with(@NonNull View view) {
        return Glide.with(view);
    }
}
