/*
 * Static holder for the whole process: init stores a RenderScript context and an
 * ImageEnhanceScript in static fields, and buffers is a list of byte arrays that any class can
 * reach.
 */
package com.mimero.imaging;

import android.renderscript.RenderScript;

import java.util.ArrayList;
import java.util.List;

public class RenderScriptHolder {
    public static List<byte[]> buffers = new ArrayList<>();

    public static void init(RenderScript renderScript, ImageEnhanceScript callbacks) {
        RenderScriptHolder.renderScript = renderScript;
        RenderScriptHolder.callbacks = callbacks;
    }

    private static RenderScriptHolder instance = null;

    private static RenderScript renderScript = null;

    private static ImageEnhanceScript callbacks;
}
