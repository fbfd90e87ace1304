/*
 * Loads the compiled imageenhance RenderScript kernel and creates, once per RenderScript context,
 * the element types for float, boolean, int, unsigned byte, unsigned short and short data.
 */
package com.mimero.imaging;

import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ImageEnhanceScript extends ScriptC {
    private Element floatElement;
    private Element boolElement;
    private Element intElement;
    private Element ubyteElement;
    private Element ushortElement;
    private Element shortElement;

    public ImageEnhanceScript(RenderScript rs)
    {
        // ScriptC uses the 32-bit or the 64-bit bitcode, whichever matches the device.
        super(rs, "imageenhance", ImageEnhanceBitCode.getBitCode32(), ImageEnhanceBitCode.getBitCode64());
        intElement = Element.I32(rs);
        floatElement = Element.F32(rs);
        boolElement = Element.BOOLEAN(rs);
        ubyteElement = Element.U8(rs);
        ushortElement = Element.U16(rs);
        shortElement = Element.I16(rs);
    }
}
