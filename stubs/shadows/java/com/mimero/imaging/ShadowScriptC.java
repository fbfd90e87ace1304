package com.mimero.imaging;

import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (renderer rule) for the platform's RenderScript script loader, which Robolectric lacks:
 * its ShadowRenderScript makes contexts, elements, allocations and intrinsic scripts, but a ScriptC
 * is refused (change 297019750, which a device applies only from target SDK 36, counts as on here,
 * and past it the native loader, which has no shadow, gives no script). ProbeManager creates the
 * image-enhance script and only keeps it; here it becomes a plain script with no kernels.
 * Registered in robolectric.properties.
 */
@Implements(ScriptC.class)
public class ShadowScriptC {

    @Implementation
    protected void __constructor__(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
    }
}
