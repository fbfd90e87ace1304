package cn.com.braletor.health.doctor.usecase.signature;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import java.io.File;
import java.io.Serializable;

/**
 * A doctor's signature: an image file. The signed-in user's default signature is the path kept in
 * the preferences.
 */
public class Signature implements Serializable {

    private final String path;

    public Signature(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getImagePath() {
        return path;
    }

    /**
     * The default signature of the signed-in user, or null when none is set or its file is gone.
     */
    public static Signature getDefault() {
        String path = PreferenceUtil.getDefaultSignature();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return new Signature(path);
    }
}
