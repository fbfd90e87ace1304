/*
 * Factory that Glide calls to get EncryptionLoader instances. Its build method ignores
 * multiFactory and returns a new loader on every call.
 */
package cn.com.braletor.health.doctor.network.loader;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class EncryptionLoaderFactory implements ModelLoaderFactory<EncryptionImage, InputStream> {

    public static EncryptionLoaderFactory createFactory() {
        return new EncryptionLoaderFactory();
    }

    @NonNull
    @Override
    public ModelLoader<EncryptionImage, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return EncryptionLoader.createLoader();
    }

    /**
     * No resources are held, so there is nothing to release.
     */
    @Override
    public void teardown() {

    }
}
