/*
 * Loads Typeface objects from the typeface asset directory and caches them in a static map keyed
 * by file name without its suffix. loadTypefaceFromAsset is the one place where fonts are created:
 * it returns a cached entry if there is one, otherwise checks the suffix against the supported
 * list (TTF, in any case), then creates and stores the font. loadAllTypefaces preloads every file
 * in that directory. loadTypeface looks up a single name using the application context and the TTF
 * suffix.
 */
package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.graphics.Typeface;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/***
 * 字体(typeface)的工具类
 */
public class FontsUtil {

    /**
     * Source retention only: the annotation has no members and the compiler drops it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Font{}

    private static final String typefaceDir = "typeface";
    private static final String[] supportedSuffixes = new String[]{"TTF"};
    private static Map<String, Typeface> typefaces = new HashMap<>();


    public static final String defaultFont = "FZHLJT";

    public static Typeface loadTypeface(String typefaceAssetName) {
        Context appContext = PiPiApplicationProxy.getInstance().getApplication();
        return loadTypefaceFromAsset(appContext, typefaceAssetName, "TTF");

    }

    public static boolean isSupportedSuffix(String suffix) {
        for (String supportedSuffix : supportedSuffixes) {
            if (supportedSuffix != null && supportedSuffix.equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        Timber.e("font file suffix " + suffix + " not support");
        return false;
    }


    public static void loadAllTypefaces(Context context) {
        try {
            String[] typefaceFileNames = context.getAssets().list(typefaceDir);
            // list may return null, and then nothing is loaded.
            if (typefaceFileNames == null) {
                return;
            }
            for (String fontFileName : typefaceFileNames) {
                int indexOfLastDot = fontFileName.lastIndexOf('.');
                // Splits at the last dot, so FZHLJT.TTF gives the name FZHLJT and the suffix TTF.
                String fontName = fontFileName.substring(0, indexOfLastDot);
                String suffix = fontFileName.substring(indexOfLastDot + 1);
                loadTypefaceFromAsset(context, fontName, suffix);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public static Typeface loadTypefaceFromAsset(Context context, String assetName, String suffix) {
        Typeface typeface = typefaces.get(assetName);
        // A cached font is returned even when the suffix is unsupported; an uncached name with an
        // unsupported suffix gives null. Because the key leaves out the suffix, the first file
        // loaded under a name wins.
        if (typeface != null || !isSupportedSuffix(suffix)) {
            return typeface;
        }
        typeface = Typeface.createFromAsset(context.getAssets(), typefaceDir + File.separatorChar +  assetName + "." + suffix);
        typefaces.put(assetName, typeface);

        return typeface;
    }
}
