package cn.com.braletor.health.doctor.network.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/** Lets Glide load an EncryptionImage (FileEncryptionUtil.loadEncryptedImage); named in the manifest. */
public class EncryptionGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(EncryptionImage.class, InputStream.class, EncryptionLoaderFactory.createFactory());
    }
}
