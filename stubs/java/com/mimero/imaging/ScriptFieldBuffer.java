package com.mimero.imaging;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;

/**
 * Stand-in (renderer rule): the RenderScript field buffer of the scan-conversion kernels, a
 * width x height grid of float2 coordinates in one allocation.
 */
public class ScriptFieldBuffer {
    private final Allocation allocation;

    private ScriptFieldBuffer(Allocation allocation) {
        this.allocation = allocation;
    }

    public static ScriptFieldBuffer create(RenderScript rs, int width, int height) {
        Type type = new Type.Builder(rs, Element.F32_2(rs)).setX(width).setY(height).create();
        return new ScriptFieldBuffer(Allocation.createTyped(rs, type));
    }

    public Allocation getAllocation() {
        return allocation;
    }
}
