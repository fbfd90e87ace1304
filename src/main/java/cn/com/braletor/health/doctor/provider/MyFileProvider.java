package cn.com.braletor.health.doctor.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's file provider: hands out content:// uris for its files (photos, reports, downloads) to
 * other apps from Android 7 on.
 */
public class MyFileProvider extends FileProvider {

    public static Uri getContentUri(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
