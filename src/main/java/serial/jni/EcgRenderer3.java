/*
 * Draws twelve scrolling traces with OpenGL ES 1.0 calls on the GLSurfaceView render thread, fed
 * by short samples taken from a ConcurrentLinkedQueue handed in through setSampleQueue. On each
 * frame with data, onDrawFrame reads layout settings from TextMeshFactory and redraws the text
 * labels when any setting changed. It then runs one updateWaveform method, which drains up to 72
 * samples through drainQueue and writes them as y values into dynLines. The draw methods paint a
 * black quad ahead of the trace and then draw seven-point line strips at x offsets that advance
 * each frame, so that segments join. The colour buffer is cleared only on label reloads, so the
 * picture builds up from these partial redraws.
 */
package serial.jni;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;

import com.example.gltest.GLJNILIB;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the three Renderer callbacks on its render thread, and setRunning,
 * setSampleQueue and setColor are public setters. Of the shared fields only dataReady is volatile.
 * setRunning(true) must come before any frame draws, because onDrawFrame returns early while
 * dataReady is false. Without a queue, drainQueue stops at once and traces are built from the
 * previous samples, which start at zero.
 */
public class EcgRenderer3 implements GLSurfaceView.Renderer {
    /**
     * Message code posted to GLView.handler when the warm-up counter reaches exactly 5, one frame
     * before traces start drawing.
     */
    public static final int MESSAGE_FRAME_READY = 28672;
    /**
     * X offset of the extra single-lead strip drawn by drawWaveB(gl, 2) in mode 2; it starts at
     * -9.0 and wraps back there on reaching 10.0.
     */
    private float thirdLeadX;
    /**
     * X offset of the black quad that drawSweepLines(gl, 2) paints for that strip; reloads place
     * it at -8.6, which is 0.4 ahead of the strip, and it wraps to -9.0 at 10.0.
     */
    private float thirdLeadOffset;
    private FloatBuffer vertB1;
    private FloatBuffer texB;
    /**
     * Counts frames whose update ran with dataReady set; drawing starts once the count passes 5,
     * and onSurfaceChanged resets it to 0.
     */
    private int renderCount;
    /**
     * Multiplier applied, together with the lead gain, to every sample before it becomes a y
     * coordinate; set in onSurfaceChanged.
     */
    private float aspectScale;
    private FloatBuffer[] dynVert;
    private FloatBuffer[] dynTex;
    /**
     * Source of samples; drainQueue reads this field again for each block, and a null queue ends
     * draining for that frame.
     */
    private ConcurrentLinkedQueue<Short> dataQueue;
    /**
     * Gate for the whole pipeline: onDrawFrame returns at once while it is false, and both loops
     * in drainQueue stop as soon as it turns false. Being volatile, a change made through
     * setRunning from another thread is seen by those loops.
     */
    private volatile boolean dataReady;
    private GLJNILIB glLib;
    /**
     * Viewport size from onSurfaceChanged, passed to GLJNILIB.setStartQcom each frame.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Set from the GL vendor string in onSurfaceChanged.
     */
    private boolean isQualcomm;
    /**
     * Becomes true only inside the branch that also sets the flag above, so the native start and
     * end calls in onDrawFrame, gated differently, still run as a pair.
     */
    private boolean qcomEnabled;
    /**
     * X offset of the left or only group of traces. Modes 0 and 3 wrap it at 10.12, modes 1 and 2
     * at -0.3, and every wrap goes back to -9.0.
     */
    private float posX0;
    /**
     * X offset of the black quad that runs ahead of posX0; reloads put it at -8.6, which is 0.4 to
     * the right of the trace.
     */
    private float posX1;
    /**
     * X offset of the right column of traces in modes 1 and 2, cycling from 1.3 up to 10.0.
     */
    private float posX2;
    /**
     * X offset of the black quad ahead of the right column; reloads set it to 1.7, and on reaching
     * 10.0 it wraps to 1.3.
     */
    private float posX3;
    /**
     * When true, the next frame with data clears the screen, resets positions for the current mode
     * and redraws labels. It is set by surface changes, by setRunning and by any settings change
     * seen in onDrawFrame, and cleared once the labels are drawn.
     */
    private Boolean NeedToLoadBuffer = true;
    private Boolean enablePreserveAttribs = false;
    /**
     * Mode seen on the last frame; a different mode forces a reload. Taken from TextMeshFactory at
     * construction, so an unchanged mode does not trigger a reload by itself.
     */
    private int previousMode = TextMeshFactory.getMode();
    private int sampleCount = 0;
    /**
     * Last seen TextMeshFactory.getVariant(); in mode 3, 0 shows leads 0–5 and any other value
     * shows leads 6–11.
     */
    private int prevChannelComponent = 0;
    /**
     * Last seen TextMeshFactory.isReady(); used only to detect a change that forces a reload.
     */
    private boolean prevVariant = false;

    /**
     * Shift subtracted from every baseline in modes 1–3, moving the whole set 0.4 down.
     */
    private final float baseSpacing = 0.4F;
    // Size ratio currently applied to the vertex arrays
    private float sizeRatio = TextMeshFactory.getSizeStep();
    // Size ratio last read; applied by recalcCoords()
    private float prevRatio = TextMeshFactory.getSizeStep();
    /**
     * Gain applied to leads 0–5 when building y values; onDrawFrame refreshes it from
     * TextMeshFactory.getOutlineWidth() when it detects a change.
     */
    private float alpha = TextMeshFactory.getOutlineWidth();
    /**
     * Last seen getOutlineWidth(), compared each frame for change detection; it always holds the
     * same value as alpha once a change has been applied.
     */
    private float gain1 = TextMeshFactory.getOutlineWidth();
    /**
     * Gain for leads 6–11, and for the extra strip when it shows one of them; refreshed from
     * getOutlineOffset().
     */
    private float alphaOG = TextMeshFactory.getOutlineOffset();
    /**
     * Last seen getOutlineOffset(), used for change detection.
     */
    private float gain2 = TextMeshFactory.getOutlineOffset();
    private final float waveOffset = 0.4F;
    /**
     * Shift subtracted from every baseline in mode 0, where twelve rows sit 0.8 apart.
     */
    private final float compactWaveOffset = 0.35F;

    /**
     * Sets the colour of the multi-lead traces from the next draw on; the extra strip in mode 2 is
     * drawn in blue whatever is set here.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        redComp = red;
        greenComp = green;
        blueComp = blue;
        alphaComp = alpha;
    }

    private float redComp = 1.0f;
    private float greenComp = 1.0f;
    private float blueComp = 0.2f;
    private float alphaComp = 1.0f;

    /**
     * Replaces the sample source. drainQueue picks up the new queue at its next block, and after
     * passing null each later frame reuses its previous samples.
     */
    public void setSampleQueue(ConcurrentLinkedQueue<Short> queue) {
        dataQueue = queue;
    }

    /**
     * Mode 0 update: drains one frame of samples, then builds twelve strips on baselines from 4.4
     * down to -4.4 in steps of 0.8, each lowered by 0.35. It must run before drawSweepA and
     * drawWaveAll in the same frame so that they draw this frame's y values.
     */
    public void updateWaveform0() {
        // onDrawFrame already checked dataReady, so this normally drains and counts the frame; it
        // is skipped only if setRunning(false) lands in between.
        if (dataReady) {
            drainQueue();
            renderCount += 1;
        }

        // Strip n occupies floats 14n to 14n+13, and its odd indices are y values. The first point
        // is the lead's carried sample, and the other six come from dynSamples[n + 12j] for blocks
        // j = 0..5. Example for lead 0 with gain 0.01 and aspectScale 1: sample 50 gives 0.5 + 4.4
        // - 0.35 = 4.55.
        dynLines[1] = prevRawSamples[0] * alpha * aspectScale + 4.4f - compactWaveOffset;
        dynLines[3] = dynSamples[0] * alpha * aspectScale + 4.4f - compactWaveOffset;
        dynLines[5] = dynSamples[12] * alpha * aspectScale + 4.4f - compactWaveOffset;
        dynLines[7] = dynSamples[24] * alpha * aspectScale + 4.4f - compactWaveOffset;
        dynLines[9] = dynSamples[36] * alpha * aspectScale + 4.4f - compactWaveOffset;
        dynLines[11] = dynSamples[48] * alpha * aspectScale + 4.4f - compactWaveOffset;
        dynLines[13] = dynSamples[60] * alpha * aspectScale + 4.4f - compactWaveOffset;

        // Lead 1 starts at float 14 and sits 0.8 lower, so a zero sample lands at 3.6 - 0.35 =
        // 3.25.
        dynLines[15] = prevRawSamples[1] * alpha * aspectScale + 3.6f - compactWaveOffset;
        dynLines[17] = dynSamples[1] * alpha * aspectScale + 3.6f - compactWaveOffset;
        dynLines[19] = dynSamples[13] * alpha * aspectScale + 3.6f - compactWaveOffset;
        dynLines[21] = dynSamples[25] * alpha * aspectScale + 3.6f - compactWaveOffset;
        dynLines[23] = dynSamples[37] * alpha * aspectScale + 3.6f - compactWaveOffset;
        dynLines[25] = dynSamples[49] * alpha * aspectScale + 3.6f - compactWaveOffset;
        dynLines[27] = dynSamples[61] * alpha * aspectScale + 3.6f - compactWaveOffset;

        dynLines[29] = prevRawSamples[2] * alpha * aspectScale + 2.8f - compactWaveOffset;
        dynLines[31] = dynSamples[2] * alpha * aspectScale + 2.8f - compactWaveOffset;
        dynLines[33] = dynSamples[14] * alpha * aspectScale + 2.8f - compactWaveOffset;
        dynLines[35] = dynSamples[26] * alpha * aspectScale + 2.8f - compactWaveOffset;
        dynLines[37] = dynSamples[38] * alpha * aspectScale + 2.8f - compactWaveOffset;
        dynLines[39] = dynSamples[50] * alpha * aspectScale + 2.8f - compactWaveOffset;
        dynLines[41] = dynSamples[62] * alpha * aspectScale + 2.8f - compactWaveOffset;

        dynLines[43] = prevRawSamples[3] * alpha * aspectScale + 2.0f - compactWaveOffset;
        dynLines[45] = dynSamples[3] * alpha * aspectScale + 2.0f - compactWaveOffset;
        dynLines[47] = dynSamples[15] * alpha * aspectScale + 2.0f - compactWaveOffset;
        dynLines[49] = dynSamples[27] * alpha * aspectScale + 2.0f - compactWaveOffset;
        dynLines[51] = dynSamples[39] * alpha * aspectScale + 2.0f - compactWaveOffset;
        dynLines[53] = dynSamples[51] * alpha * aspectScale + 2.0f - compactWaveOffset;
        dynLines[55] = dynSamples[63] * alpha * aspectScale + 2.0f - compactWaveOffset;

        dynLines[57] = prevRawSamples[4] * alpha * aspectScale + 1.2f - compactWaveOffset;
        dynLines[59] = dynSamples[4] * alpha * aspectScale + 1.2f - compactWaveOffset;
        dynLines[61] = dynSamples[16] * alpha * aspectScale + 1.2f - compactWaveOffset;
        dynLines[63] = dynSamples[28] * alpha * aspectScale + 1.2f - compactWaveOffset;
        dynLines[65] = dynSamples[40] * alpha * aspectScale + 1.2f - compactWaveOffset;
        dynLines[67] = dynSamples[52] * alpha * aspectScale + 1.2f - compactWaveOffset;
        dynLines[69] = dynSamples[64] * alpha * aspectScale + 1.2f - compactWaveOffset;

        dynLines[71] = prevRawSamples[5] * alpha * aspectScale + 0.4f - compactWaveOffset;
        dynLines[73] = dynSamples[5] * alpha * aspectScale + 0.4f - compactWaveOffset;
        dynLines[75] = dynSamples[17] * alpha * aspectScale + 0.4f - compactWaveOffset;
        dynLines[77] = dynSamples[29] * alpha * aspectScale + 0.4f - compactWaveOffset;
        dynLines[79] = dynSamples[41] * alpha * aspectScale + 0.4f - compactWaveOffset;
        dynLines[81] = dynSamples[53] * alpha * aspectScale + 0.4f - compactWaveOffset;
        dynLines[83] = dynSamples[65] * alpha * aspectScale + 0.4f - compactWaveOffset;

        // From lead 6 on, the second gain alphaOG replaces alpha, so the two groups of six scale
        // separately; baselines keep falling by 0.8.
        dynLines[85] = prevRawSamples[6] * alphaOG * aspectScale - 0.4f - compactWaveOffset;
        dynLines[87] = dynSamples[6] * alphaOG * aspectScale - 0.4f - compactWaveOffset;
        dynLines[89] = dynSamples[18] * alphaOG * aspectScale - 0.4f - compactWaveOffset;
        dynLines[91] = dynSamples[30] * alphaOG * aspectScale - 0.4f - compactWaveOffset;
        dynLines[93] = dynSamples[42] * alphaOG * aspectScale - 0.4f - compactWaveOffset;
        dynLines[95] = dynSamples[54] * alphaOG * aspectScale - 0.4f - compactWaveOffset;
        dynLines[97] = dynSamples[66] * alphaOG * aspectScale - 0.4f - compactWaveOffset;

        dynLines[99] = prevRawSamples[7] * alphaOG * aspectScale - 1.2f - compactWaveOffset;
        dynLines[101] = dynSamples[7] * alphaOG * aspectScale - 1.2f - compactWaveOffset;
        dynLines[103] = dynSamples[19] * alphaOG * aspectScale - 1.2f - compactWaveOffset;
        dynLines[105] = dynSamples[31] * alphaOG * aspectScale - 1.2f - compactWaveOffset;
        dynLines[107] = dynSamples[43] * alphaOG * aspectScale - 1.2f - compactWaveOffset;
        dynLines[109] = dynSamples[55] * alphaOG * aspectScale - 1.2f - compactWaveOffset;
        dynLines[111] = dynSamples[67] * alphaOG * aspectScale - 1.2f - compactWaveOffset;

        dynLines[113] = prevRawSamples[8] * alphaOG * aspectScale - 2.0f - compactWaveOffset;
        dynLines[115] = dynSamples[8] * alphaOG * aspectScale - 2.0f - compactWaveOffset;
        dynLines[117] = dynSamples[20] * alphaOG * aspectScale - 2.0f - compactWaveOffset;
        dynLines[119] = dynSamples[32] * alphaOG * aspectScale - 2.0f - compactWaveOffset;
        dynLines[121] = dynSamples[44] * alphaOG * aspectScale - 2.0f - compactWaveOffset;
        dynLines[123] = dynSamples[56] * alphaOG * aspectScale - 2.0f - compactWaveOffset;
        dynLines[125] = dynSamples[68] * alphaOG * aspectScale - 2.0f - compactWaveOffset;

        dynLines[127] = prevRawSamples[9] * alphaOG * aspectScale - 2.8f - compactWaveOffset;
        dynLines[129] = dynSamples[9] * alphaOG * aspectScale - 2.8f - compactWaveOffset;
        dynLines[131] = dynSamples[21] * alphaOG * aspectScale - 2.8f - compactWaveOffset;
        dynLines[133] = dynSamples[33] * alphaOG * aspectScale - 2.8f - compactWaveOffset;
        dynLines[135] = dynSamples[45] * alphaOG * aspectScale - 2.8f - compactWaveOffset;
        dynLines[137] = dynSamples[57] * alphaOG * aspectScale - 2.8f - compactWaveOffset;
        dynLines[139] = dynSamples[69] * alphaOG * aspectScale - 2.8f - compactWaveOffset;

        dynLines[141] = prevRawSamples[10] * alphaOG * aspectScale - 3.6f - compactWaveOffset;
        dynLines[143] = dynSamples[10] * alphaOG * aspectScale - 3.6f - compactWaveOffset;
        dynLines[145] = dynSamples[22] * alphaOG * aspectScale - 3.6f - compactWaveOffset;
        dynLines[147] = dynSamples[34] * alphaOG * aspectScale - 3.6f - compactWaveOffset;
        dynLines[149] = dynSamples[46] * alphaOG * aspectScale - 3.6f - compactWaveOffset;
        dynLines[151] = dynSamples[58] * alphaOG * aspectScale - 3.6f - compactWaveOffset;
        dynLines[153] = dynSamples[70] * alphaOG * aspectScale - 3.6f - compactWaveOffset;

        // The last lead's baseline, -4.4 - 0.35 = -4.75, lies just inside the bottom edge of the
        // visible -5 to 5 range at z = -5.
        dynLines[155] = prevRawSamples[11] * alphaOG * aspectScale - 4.4f - compactWaveOffset;
        dynLines[157] = dynSamples[11] * alphaOG * aspectScale - 4.4f - compactWaveOffset;
        dynLines[159] = dynSamples[23] * alphaOG * aspectScale - 4.4f - compactWaveOffset;
        dynLines[161] = dynSamples[35] * alphaOG * aspectScale - 4.4f - compactWaveOffset;
        dynLines[163] = dynSamples[47] * alphaOG * aspectScale - 4.4f - compactWaveOffset;
        dynLines[165] = dynSamples[59] * alphaOG * aspectScale - 4.4f - compactWaveOffset;
        dynLines[167] = dynSamples[71] * alphaOG * aspectScale - 4.4f - compactWaveOffset;

        // Keeps the last sample of each lead as the start of the next segment.
        {
            // Index 60 + n holds lead n's sample in the sixth block, so next frame's strip starts
            // where this one ended. The copy must come after the y assignments above, because
            // those read the old values.
            prevRawSamples[0] = dynSamples[60];
            prevRawSamples[1] = dynSamples[61];
            prevRawSamples[2] = dynSamples[62];
            prevRawSamples[3] = dynSamples[63];
            prevRawSamples[4] = dynSamples[64];
            prevRawSamples[5] = dynSamples[65];
            prevRawSamples[6] = dynSamples[66];
            prevRawSamples[7] = dynSamples[67];
            prevRawSamples[8] = dynSamples[68];
            prevRawSamples[9] = dynSamples[69];
            prevRawSamples[10] = dynSamples[70];
            prevRawSamples[11] = dynSamples[71];
        }
        {
            // prevRatio changes only in onDrawFrame; when it differs, recalcCoords rewrites the x
            // values before this frame's draw calls use them.
            if (prevRatio != sizeRatio) {
                recalcCoords();
            }
        }
    }

    /**
     * Holds one frame of samples, interleaved: block b, lead p sits at b * 12 + p, so lead 3 of
     * the third block is index 27. Slots that drainQueue does not refill keep the previous frame's
     * values.
     */
    private short[] dynSamples = new short[12 * 6];
    /**
     * Last sample of each lead from the previous frame; all zero at start, so each lead's first
     * segment begins on its baseline.
     */
    private short[] prevRawSamples = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private float[] dynLead1Vertices = {
            -10.5f, 6.0f, -9.0f, 6.0f, -9.0f, -6.0f,
            -10.5f, 6.0f, -9.0f, -6.0f, -10.5f, -6.0f
    };

    /**
     * Black erase quad, 12 * sizeRatio wide and 12 tall, built as two triangles; its height covers
     * the whole -5 to 5 view at z = -5. These initializers read sizeRatio, so it must stay
     * declared above them, because Java runs field initializers in textual order.
     */
    private float[] dynLead2Vertices = {
            -6 * sizeRatio, 6.0f,
            6 * sizeRatio, 6.0f,
            6 * sizeRatio, -6.0f,
            -6 * sizeRatio, 6.0f,
            6 * sizeRatio, -6.0f,
            -6 * sizeRatio, -6.0f
    };

    /**
     * Lead shown in the extra mode 2 strip; it must be 0–11, or indexing into leadLabels and
     * dynSamples throws.
     */
    private int channelIndex = 0;
    /**
     * Erase quad for the column area, from y 6.0 down to -3.5, which leaves the band below -3.5 to
     * the extra strip.
     */
    private float[] Sweep2_1 = {
            -6 * sizeRatio, 6.0f,
            6 * sizeRatio, 6.0f,
            6 * sizeRatio, -3.5f,
            -6 * sizeRatio, 6.0f,
            6 * sizeRatio, -3.5f,
            -6 * sizeRatio, -3.5f
    };

    /**
     * Erase quad for the band from -3.5 to -6.0 where the extra strip runs on its -4.4 baseline.
     */
    private float[] Sweep2_2 = {
            -6 * sizeRatio, -3.5f,
            6 * sizeRatio, -3.5f,
            6 * sizeRatio, -6.0f,
            -6 * sizeRatio, -3.5f,
            6 * sizeRatio, -6.0f,
            -6 * sizeRatio, -6.0f
    };

    /**
     * One seven-point strip for the extra lead, laid out like one row of dynLines: x at even
     * indices, y at odd ones, the y values written by updateWaveform3.
     */
    private float[] dynCoords = {
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f,
            0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0
    };

    // Twelve line strips of seven points each, x/y interleaved
    private float[] dynLines = {
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0,
            -3 * sizeRatio, 0.0f, -2 * sizeRatio, 0.0f, -sizeRatio, 0.0f, 0, 0, sizeRatio, 0, 2 * sizeRatio, 0, 3 * sizeRatio, 0
    };

    /**
     * Texture name reused by each drawLabel call, which deletes the texture again before it
     * returns.
     */
    private int[] label = new int[1];
    /**
     * Label text for each lead index; drawLabel passes each text with its index to
     * TextMeshFactory.createTextBitmap.
     */
    private String[] leadLabels = {
            "\u2160", "\u2161", "\u2162", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"
    };

    private final int warmupFrames = 5;

    private int[] vidPointer = new int[12];

    private float[][] quadVertices = {
            TextMeshFactory.bar1Quad, TextMeshFactory.bar2Quad,
            TextMeshFactory.bar3Quad, TextMeshFactory.bar4Quad,
            TextMeshFactory.bar5Quad, TextMeshFactory.bar6Quad,
            TextMeshFactory.bar7Quad, TextMeshFactory.bar8Quad,
            TextMeshFactory.bar9Quad, TextMeshFactory.bar10Quad,
            TextMeshFactory.bar11Quad, TextMeshFactory.bar12Quad,
    };

    private void loadLabelTextures(GL10 gl) {
        int i;
        Bitmap[] bmp = new Bitmap[12];
        dynVert = new FloatBuffer[12];
        dynTex = new FloatBuffer[12];

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        //create textures;
        gl.glGenTextures(12, vidPointer, 0);

        for (i = 0; i < 12; i++) {
            bmp[i] = TextMeshFactory.createTextBitmap(leadLabels[i], i);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, vidPointer[i]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp[i], 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

            if ((bmp[i] != null) && (!bmp[i].isRecycled())) {
                bmp[i].recycle();
                bmp[i] = null;
            }
        }
    }

    private void drawLabelQuads(GL10 gl) {
        gl.glLoadIdentity();
        gl.glColor4f(( float) 1, ( float) 1, ( float) 1, ( float) 1);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTranslatef(0.0f, 0.0f, -5.1f);
        int count = 0;
        for (count = 0; count < 12; count++) {
            // bind the previously generated texture
            gl.glBindTexture(GL10.GL_TEXTURE_2D, vidPointer[count]);

            dynVert[count] = TextMeshFactory.toFloatBuffer(quadVertices[count]);

            dynTex[count] = TextMeshFactory.toFloatBuffer(TextMeshFactory.cursorQuad);
            // Point to vertices buffer
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, dynVert[count]);
            // Point to texture buffers
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, dynTex[count]);

            // Draw the vertices as triangle strip
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        //Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glFinish();
    }

    /**
     * Mode 3 trace draw: i == 0 draws strips 0–5 and any other value draws strips 6–11, all at
     * posX0. updateWaveform2 gives both halves the same six baselines, so either half fills the
     * same rows.
     */
    public void drawWaveA(GL10 gl, int i) {
        gl.glLoadIdentity();
        gl.glTranslatef(posX0, 0.0f, -5.0f);
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f( redComp, greenComp, blueComp, alphaComp);
        // The buffer is built from dynLines at draw time, after this frame's update has written
        // it.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(dynLines));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // 0 draws the first six leads, anything else the last six
        if (i == 0) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
        } else {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);
        }

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();

        // Each segment is 6 * sizeRatio wide, with x from -3r to 3r, so moving by the same amount
        // makes the next segment start where this one ended. With sizeRatio 0.1 the offset goes
        // -9.0, -8.4, and so on; after 32 frames it reaches 10.2, passes 10.12 and resets to -9.0.
        posX0 += sizeRatio * 6;
        if (posX0 >= (10.12f)) {
            posX0 = -9.0f;
        }
    }

    /**
     * Mode 2 trace draw: 0 draws the left column at posX0, 1 the right column at posX2, and 2 the
     * extra strip from dynCoords at thirdLeadX. Any other value draws nothing.
     */
    public void drawWaveB(GL10 gl, int i) {
        gl.glLoadIdentity();
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f( redComp, greenComp, blueComp, alphaComp);
        FloatBuffer lineBuffer = TextMeshFactory.toFloatBuffer(dynLines);
        FloatBuffer stripBuffer = TextMeshFactory.toFloatBuffer(dynCoords);
        switch (i) {
            // 0 and 1 draw the two lead columns, 2 the single lead strip
            case 0:
                gl.glTranslatef(posX0, 0.0f, -5.0f);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, lineBuffer);
                break;
            case 1:
                gl.glTranslatef(posX2, 0.0f, -5.0f);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, lineBuffer);
                break;
            case 2:
                // The extra strip is drawn in fixed blue, overriding the colour from setColor.
                gl.glColor4f( (float) 0, (float) 0, (float) 1, (float) 1);
                gl.glTranslatef(thirdLeadX, 0.0f, -5.0f);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, stripBuffer);
                break;
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        switch (i) {
            case 0:
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
                break;
            case 1:
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);
                break;
            case 2:
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);

                break;
        }

        // Leaves the current colour green; every draw method in this class sets its own colour
        // before drawing, so this does not carry into them.
        gl.glColor4f( (float) 0, (float) 1, (float) 0, (float) 1);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();

        // The left column wraps at -0.3 so it stays in the left half; the right column and the
        // strip wrap at 10.0, and the right column restarts at 1.3. With sizeRatio 0.1 the left
        // column takes 15 positions, from -9.0 to -0.6, before resetting.
        switch (i) {
            case 0:
                posX0 += sizeRatio * 6;
                if (posX0 >= (-0.3f)) {
                    posX0 = -9.0f;
                }
                break;
            case 1:
                posX2 += sizeRatio * 6;
                if (posX2 >= (10.0f)) {
                    posX2 = 1.3f;
                }
                break;
            case 2:
                thirdLeadX += sizeRatio * 6;
                if (thirdLeadX >= (10.0f)) {
                    thirdLeadX = -9.0f;
                }
                break;
        }

    }

    /**
     * Mode 0 trace draw: all twelve strips at posX0 in one pass; vertex k of strip n is element 7n
     * + k of the two-float vertex array.
     */
    public void drawWaveAll(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(posX0, 0.0f, -5.0f);
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f( redComp, greenComp, blueComp, alphaComp);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(dynLines));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();

        // Same step and wrap as drawSweepA, so the erase quad keeps its distance ahead of the
        // trace until a wrap.
        posX0 += sizeRatio * 6;
        if (posX0 >= (10.12f)) {
            posX0 = -9.0f;
        }
    }

    /**
     * Paints the black quad at posX1 before drawWaveAll or drawWaveA draws the new segment,
     * clearing old trace ahead of it. It advances by the same 6 * sizeRatio as the traces.
     */
    public void drawSweepA(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(posX1, 0.0f, -5.0f);
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        // Blending is never enabled here, so the zero alpha has no effect and the quad writes
        // black, the same as the clear colour.
        gl.glColor4f( 0, 0, 0, 0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(dynLead2Vertices));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();

        posX1 += sizeRatio * 6;
        if (posX1 >= (10.12f)) {
            posX1 = -9.0f;
        }
    }

    /**
     * Mode 2 erase quads: 0 and 1 use the upper quad at posX1 and posX3, and 2 uses the lower quad
     * at thirdLeadOffset, so the column area and the strip band are cleared independently.
     */
    public void drawSweepLines(GL10 gl, int i) {
        gl.glLoadIdentity();
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f( 0, 0, 0, 0);
        FloatBuffer upperBuffer = TextMeshFactory.toFloatBuffer(Sweep2_1);
        FloatBuffer lowerBuffer = TextMeshFactory.toFloatBuffer(Sweep2_2);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        switch (i) {
            case 0:
                gl.glTranslatef(posX1, 0.0f, -5.0f);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, upperBuffer);
                break;
            case 1:
                gl.glTranslatef(posX3, 0.0f, -5.0f);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, upperBuffer);
                break;
            case 2:
                gl.glTranslatef(thirdLeadOffset, 0.0f, -5.0f);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, lowerBuffer);
                break;
        }

        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glFinish();

        // These wrap rules match drawWaveB, so each quad keeps pace with its trace: the left quad
        // wraps at -0.3 back to -9.0, the right quad at 10.0 back to 1.3, and the strip quad at
        // 10.0 back to -9.0.
        switch (i) {
            case 0:
                posX1 += sizeRatio * 6;
                if (posX1 >= (-0.3f)) {
                    posX1 = -9.0f;
                }
                break;
            case 1:
                posX3 += sizeRatio * 6;
                if (posX3 >= (10.0f)) {
                    posX3 = 1.3f;
                }
                break;
            case 2:
                thirdLeadOffset += sizeRatio * 6;
                if (thirdLeadOffset >= (10.0f)) {
                    thirdLeadOffset = -9.0f;
                }
                break;
        }
    }

    public void drawCalibration(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(-10.5f, 0.0f, -5.0f);
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f( 0, 0, 0, 0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(dynLead1Vertices));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
    }

    /**
     * Mode 1 erase quad: true paints the left column's quad at posX1, false the right column's at
     * posX3. It uses the full-height quad rather than the split quads of mode 2, since mode 1 has
     * no extra strip.
     */
    public void drawSweepMarker(GL10 gl, boolean arg) {

        gl.glLoadIdentity();
        if (arg) {
            gl.glTranslatef(posX1, 0.0f, -5.0f);
        } else {
            gl.glTranslatef(posX3, 0.0f, -5.0f);
        }
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f( 0, 0, 0, 0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(dynLead2Vertices));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glFinish();

        // Wraps match drawWaveGroup for the same column, so each quad stays with its traces.
        if (arg) {
            posX1 += sizeRatio * 6;
            if (posX1 >= (-0.3f)) {
                posX1 = -9.0f;
            }
        } else {
            posX3 += sizeRatio * 6;
            if (posX3 >= (10.0f)) {
                posX3 = 1.3f;
            }
        }
    }

    /**
     * Mode 1 trace draw: true draws strips 0–5 at posX0, false draws strips 6–11 at posX2.
     * updateWaveform1 puts both halves on the same six baselines, so the halves sit side by side.
     */
    public void drawWaveGroup(GL10 gl, Boolean arg) {
        gl.glLoadIdentity();
        if (arg) {
            gl.glTranslatef(posX0, 0.0f, -5.0f);
        } else {
            gl.glTranslatef(posX2, 0.0f, -5.0f);
        }
        gl.glRotatef(0.0f, 1f, 0f, 0f);
        gl.glColor4f(redComp, greenComp, blueComp, alphaComp);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(dynLines));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (arg) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
        } else {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glFinish();

        // The left column wraps at -0.3 back to -9.0 and the right at 10.0 back to 1.3; with
        // sizeRatio 0.1 the right column takes 15 steps, from 1.3 to 9.7.
        if (arg) {
            posX0 += sizeRatio * 6;
            if (posX0 >= (-0.3f)) {
                posX0 = -9.0f;
            }
        } else {
            posX2 += sizeRatio * 6;
            if (posX2 >= (10.0f)) {
                posX2 = 1.3f;
            }
        }


    }

    /**
     * Mode 1 update: works like updateWaveform0, but uses six baselines from 4.4 down to -3.6 in
     * steps of 1.6, each lowered by 0.4, twice. Leads 0–5 use alpha for the left column, and leads
     * 6–11 use alphaOG for the right.
     */
    public void updateWaveform1() {

        if (dataReady) {
            drainQueue();
            renderCount += 1;
        }

        // Example for lead 0 with gain 0.01 and aspectScale 1: sample -100 gives -1.0 + 4.4 - 0.4
        // = 3.0.
        dynLines[1]  = prevRawSamples[0] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[3]  = dynSamples[0]  * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[5]  = dynSamples[12] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[7]  = dynSamples[24] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[9]  = dynSamples[36] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[11] = dynSamples[48] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[13] = dynSamples[60] * alpha * aspectScale + 4.4f - baseSpacing;

        dynLines[15] = prevRawSamples[1] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[17] = dynSamples[1]  * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[19] = dynSamples[13] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[21] = dynSamples[25] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[23] = dynSamples[37] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[25] = dynSamples[49] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[27] = dynSamples[61] * alpha * aspectScale + 2.8f - baseSpacing;

        dynLines[29] = prevRawSamples[2] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[31] = dynSamples[2]  * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[33] = dynSamples[14] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[35] = dynSamples[26] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[37] = dynSamples[38] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[39] = dynSamples[50] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[41] = dynSamples[62] * alpha * aspectScale + 1.2f - baseSpacing;

        dynLines[43] = prevRawSamples[3] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[45] = dynSamples[3]  * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[47] = dynSamples[15] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[49] = dynSamples[27] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[51] = dynSamples[39] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[53] = dynSamples[51] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[55] = dynSamples[63] * alpha * aspectScale - 0.4f - baseSpacing;

        dynLines[57] = prevRawSamples[4] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[59] = dynSamples[4]  * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[61] = dynSamples[16] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[63] = dynSamples[28] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[65] = dynSamples[40] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[67] = dynSamples[52] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[69] = dynSamples[64] * alpha * aspectScale - 2.0f - baseSpacing;

        dynLines[71] = prevRawSamples[5] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[73] = dynSamples[5]  * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[75] = dynSamples[17] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[77] = dynSamples[29] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[79] = dynSamples[41] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[81] = dynSamples[53] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[83] = dynSamples[65] * alpha * aspectScale - 3.6f - baseSpacing;

        // Lead 6 goes back to the top baseline, 4.4 - 0.4 = 4.0, because it heads the second
        // column.
        dynLines[85] = prevRawSamples[6] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[87] = dynSamples[6]  * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[89] = dynSamples[18] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[91] = dynSamples[30] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[93] = dynSamples[42] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[95] = dynSamples[54] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[97] = dynSamples[66] * alphaOG * aspectScale + 4.4f - baseSpacing;

        dynLines[99]  = prevRawSamples[7] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[101] = dynSamples[7]  * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[103] = dynSamples[19] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[105] = dynSamples[31] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[107] = dynSamples[43] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[109] = dynSamples[55] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[111] = dynSamples[67] * alphaOG * aspectScale + 2.8f - baseSpacing;

        dynLines[113] = prevRawSamples[8] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[115] = dynSamples[8]  * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[117] = dynSamples[20] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[119] = dynSamples[32] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[121] = dynSamples[44] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[123] = dynSamples[56] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[125] = dynSamples[68] * alphaOG * aspectScale + 1.2f - baseSpacing;

        dynLines[127] = prevRawSamples[9] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[129] = dynSamples[9]  * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[131] = dynSamples[21] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[133] = dynSamples[33] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[135] = dynSamples[45] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[137] = dynSamples[57] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[139] = dynSamples[69] * alphaOG * aspectScale - 0.4f - baseSpacing;

        dynLines[141] = prevRawSamples[10] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[143] = dynSamples[10] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[145] = dynSamples[22] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[147] = dynSamples[34] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[149] = dynSamples[46] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[151] = dynSamples[58] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[153] = dynSamples[70] * alphaOG * aspectScale - 2.0f - baseSpacing;

        dynLines[155] = prevRawSamples[11] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[157] = dynSamples[11] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[159] = dynSamples[23] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[161] = dynSamples[35] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[163] = dynSamples[47] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[165] = dynSamples[59] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[167] = dynSamples[71] * alphaOG * aspectScale - 3.6f - baseSpacing;

        // Keeps the last sample of each lead as the start of the next segment.
        {
            prevRawSamples[0] = dynSamples[60];
            prevRawSamples[1] = dynSamples[61];
            prevRawSamples[2] = dynSamples[62];
            prevRawSamples[3] = dynSamples[63];
            prevRawSamples[4] = dynSamples[64];
            prevRawSamples[5] = dynSamples[65];
            prevRawSamples[6] = dynSamples[66];
            prevRawSamples[7] = dynSamples[67];
            prevRawSamples[8] = dynSamples[68];
            prevRawSamples[9] = dynSamples[69];
            prevRawSamples[10] = dynSamples[70];
            prevRawSamples[11] = dynSamples[71];
        }
        {
            if (prevRatio != sizeRatio)
            {
                recalcCoords();
            }
        }

    }

    /**
     * Mode 3 update: the same baselines and gains as updateWaveform1. Both halves are always
     * built, and drawWaveA then shows only the half chosen by the variant.
     */
    public void updateWaveform2() {

        if (dataReady) {
            drainQueue();
            renderCount += 1;
        }

        dynLines[1]  = prevRawSamples[0] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[3]  = dynSamples[0]  * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[5]  = dynSamples[12] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[7]  = dynSamples[24] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[9]  = dynSamples[36] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[11] = dynSamples[48] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[13] = dynSamples[60] * alpha * aspectScale + 4.4f - baseSpacing;

        dynLines[15] = prevRawSamples[1] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[17] = dynSamples[1]  * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[19] = dynSamples[13] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[21] = dynSamples[25] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[23] = dynSamples[37] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[25] = dynSamples[49] * alpha * aspectScale + 2.8f - baseSpacing;
        dynLines[27] = dynSamples[61] * alpha * aspectScale + 2.8f - baseSpacing;

        dynLines[29] = prevRawSamples[2] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[31] = dynSamples[2]  * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[33] = dynSamples[14] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[35] = dynSamples[26] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[37] = dynSamples[38] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[39] = dynSamples[50] * alpha * aspectScale + 1.2f - baseSpacing;
        dynLines[41] = dynSamples[62] * alpha * aspectScale + 1.2f - baseSpacing;

        dynLines[43] = prevRawSamples[3] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[45] = dynSamples[3]  * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[47] = dynSamples[15] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[49] = dynSamples[27] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[51] = dynSamples[39] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[53] = dynSamples[51] * alpha * aspectScale - 0.4f - baseSpacing;
        dynLines[55] = dynSamples[63] * alpha * aspectScale - 0.4f - baseSpacing;

        dynLines[57] = prevRawSamples[4] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[59] = dynSamples[4]  * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[61] = dynSamples[16] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[63] = dynSamples[28] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[65] = dynSamples[40] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[67] = dynSamples[52] * alpha * aspectScale - 2.0f - baseSpacing;
        dynLines[69] = dynSamples[64] * alpha * aspectScale - 2.0f - baseSpacing;

        // The bottom row sits at -3.6 - 0.4 = -4.0.
        dynLines[71] = prevRawSamples[5] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[73] = dynSamples[5]  * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[75] = dynSamples[17] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[77] = dynSamples[29] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[79] = dynSamples[41] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[81] = dynSamples[53] * alpha * aspectScale - 3.6f - baseSpacing;
        dynLines[83] = dynSamples[65] * alpha * aspectScale - 3.6f - baseSpacing;

        dynLines[85] = prevRawSamples[6] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[87] = dynSamples[6]  * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[89] = dynSamples[18] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[91] = dynSamples[30] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[93] = dynSamples[42] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[95] = dynSamples[54] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[97] = dynSamples[66] * alphaOG * aspectScale + 4.4f - baseSpacing;

        dynLines[99]  = prevRawSamples[7] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[101] = dynSamples[7]  * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[103] = dynSamples[19] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[105] = dynSamples[31] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[107] = dynSamples[43] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[109] = dynSamples[55] * alphaOG * aspectScale + 2.8f - baseSpacing;
        dynLines[111] = dynSamples[67] * alphaOG * aspectScale + 2.8f - baseSpacing;

        dynLines[113] = prevRawSamples[8] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[115] = dynSamples[8]  * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[117] = dynSamples[20] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[119] = dynSamples[32] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[121] = dynSamples[44] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[123] = dynSamples[56] * alphaOG * aspectScale + 1.2f - baseSpacing;
        dynLines[125] = dynSamples[68] * alphaOG * aspectScale + 1.2f - baseSpacing;

        dynLines[127] = prevRawSamples[9] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[129] = dynSamples[9]  * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[131] = dynSamples[21] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[133] = dynSamples[33] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[135] = dynSamples[45] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[137] = dynSamples[57] * alphaOG * aspectScale - 0.4f - baseSpacing;
        dynLines[139] = dynSamples[69] * alphaOG * aspectScale - 0.4f - baseSpacing;

        dynLines[141] = prevRawSamples[10] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[143] = dynSamples[10] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[145] = dynSamples[22] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[147] = dynSamples[34] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[149] = dynSamples[46] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[151] = dynSamples[58] * alphaOG * aspectScale - 2.0f - baseSpacing;
        dynLines[153] = dynSamples[70] * alphaOG * aspectScale - 2.0f - baseSpacing;

        dynLines[155] = prevRawSamples[11] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[157] = dynSamples[11] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[159] = dynSamples[23] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[161] = dynSamples[35] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[163] = dynSamples[47] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[165] = dynSamples[59] * alphaOG * aspectScale - 3.6f - baseSpacing;
        dynLines[167] = dynSamples[71] * alphaOG * aspectScale - 3.6f - baseSpacing;

        // Keeps the last sample of each lead as the start of the next segment.
        {
            prevRawSamples[0] = dynSamples[60];
            prevRawSamples[1] = dynSamples[61];
            prevRawSamples[2] = dynSamples[62];
            prevRawSamples[3] = dynSamples[63];
            prevRawSamples[4] = dynSamples[64];
            prevRawSamples[5] = dynSamples[65];
            prevRawSamples[6] = dynSamples[66];
            prevRawSamples[7] = dynSamples[67];
            prevRawSamples[8] = dynSamples[68];
            prevRawSamples[9] = dynSamples[69];
            prevRawSamples[10] = dynSamples[70];
            prevRawSamples[11] = dynSamples[71];
        }
        {
            if (prevRatio != sizeRatio)
            {
                recalcCoords();
            }
        }

    }

    /**
     * Mode 2 update: both columns use six baselines from 4.4 down to -2.6 in steps of 1.4, each
     * lowered by 0.4. The lowest row thus sits at -3.0, above the -3.5 edge of the upper erase
     * quad, and one extra strip for the selected lead goes below.
     */
    public void updateWaveform3() {

        if (dataReady) {
            drainQueue();
            renderCount += 1;
        }

        dynLines[1]  = prevRawSamples[0] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[3]  = dynSamples[0]  * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[5]  = dynSamples[12] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[7]  = dynSamples[24] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[9]  = dynSamples[36] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[11] = dynSamples[48] * alpha * aspectScale + 4.4f - baseSpacing;
        dynLines[13] = dynSamples[60] * alpha * aspectScale + 4.4f - baseSpacing;

        // Rows here are 1.4 apart instead of 1.6, which fits six rows into the space above the
        // extra strip.
        dynLines[15] = prevRawSamples[1] * alpha * aspectScale + 3.0f - baseSpacing;
        dynLines[17] = dynSamples[1]  * alpha * aspectScale + 3.0f - baseSpacing;
        dynLines[19] = dynSamples[13] * alpha * aspectScale + 3.0f - baseSpacing;
        dynLines[21] = dynSamples[25] * alpha * aspectScale + 3.0f - baseSpacing;
        dynLines[23] = dynSamples[37] * alpha * aspectScale + 3.0f - baseSpacing;
        dynLines[25] = dynSamples[49] * alpha * aspectScale + 3.0f - baseSpacing;
        dynLines[27] = dynSamples[61] * alpha * aspectScale + 3.0f - baseSpacing;

        dynLines[29] = prevRawSamples[2] * alpha * aspectScale + 1.6f - baseSpacing;
        dynLines[31] = dynSamples[2]  * alpha * aspectScale + 1.6f - baseSpacing;
        dynLines[33] = dynSamples[14] * alpha * aspectScale + 1.6f - baseSpacing;
        dynLines[35] = dynSamples[26] * alpha * aspectScale + 1.6f - baseSpacing;
        dynLines[37] = dynSamples[38] * alpha * aspectScale + 1.6f - baseSpacing;
        dynLines[39] = dynSamples[50] * alpha * aspectScale + 1.6f - baseSpacing;
        dynLines[41] = dynSamples[62] * alpha * aspectScale + 1.6f - baseSpacing;

        dynLines[43] = prevRawSamples[3] * alpha * aspectScale + 0.2f - baseSpacing;
        dynLines[45] = dynSamples[3]  * alpha * aspectScale + 0.2f - baseSpacing;
        dynLines[47] = dynSamples[15] * alpha * aspectScale + 0.2f - baseSpacing;
        dynLines[49] = dynSamples[27] * alpha * aspectScale + 0.2f - baseSpacing;
        dynLines[51] = dynSamples[39] * alpha * aspectScale + 0.2f - baseSpacing;
        dynLines[53] = dynSamples[51] * alpha * aspectScale + 0.2f - baseSpacing;
        dynLines[55] = dynSamples[63] * alpha * aspectScale + 0.2f - baseSpacing;

        dynLines[57] = prevRawSamples[4] * alpha * aspectScale - 1.2f - baseSpacing;
        dynLines[59] = dynSamples[4]  * alpha * aspectScale - 1.2f - baseSpacing;
        dynLines[61] = dynSamples[16] * alpha * aspectScale - 1.2f - baseSpacing;
        dynLines[63] = dynSamples[28] * alpha * aspectScale - 1.2f - baseSpacing;
        dynLines[65] = dynSamples[40] * alpha * aspectScale - 1.2f - baseSpacing;
        dynLines[67] = dynSamples[52] * alpha * aspectScale - 1.2f - baseSpacing;
        dynLines[69] = dynSamples[64] * alpha * aspectScale - 1.2f - baseSpacing;

        dynLines[71] = prevRawSamples[5] * alpha * aspectScale - 2.6f - baseSpacing;
        dynLines[73] = dynSamples[5]  * alpha * aspectScale - 2.6f - baseSpacing;
        dynLines[75] = dynSamples[17] * alpha * aspectScale - 2.6f - baseSpacing;
        dynLines[77] = dynSamples[29] * alpha * aspectScale - 2.6f - baseSpacing;
        dynLines[79] = dynSamples[41] * alpha * aspectScale - 2.6f - baseSpacing;
        dynLines[81] = dynSamples[53] * alpha * aspectScale - 2.6f - baseSpacing;
        dynLines[83] = dynSamples[65] * alpha * aspectScale - 2.6f - baseSpacing;

        dynLines[85] = prevRawSamples[6] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[87] = dynSamples[6]  * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[89] = dynSamples[18] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[91] = dynSamples[30] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[93] = dynSamples[42] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[95] = dynSamples[54] * alphaOG * aspectScale + 4.4f - baseSpacing;
        dynLines[97]  = dynSamples[66] * alphaOG * aspectScale + 4.4f - baseSpacing;

        dynLines[99]  = prevRawSamples[7] * alphaOG * aspectScale + 3.0f - baseSpacing;
        dynLines[101] = dynSamples[7]  * alphaOG * aspectScale + 3.0f - baseSpacing;
        dynLines[103] = dynSamples[19] * alphaOG * aspectScale + 3.0f - baseSpacing;
        dynLines[105] = dynSamples[31] * alphaOG * aspectScale + 3.0f - baseSpacing;
        dynLines[107] = dynSamples[43] * alphaOG * aspectScale + 3.0f - baseSpacing;
        dynLines[109] = dynSamples[55] * alphaOG * aspectScale + 3.0f - baseSpacing;
        dynLines[111] = dynSamples[67] * alphaOG * aspectScale + 3.0f - baseSpacing;

        dynLines[113] = prevRawSamples[8] * alphaOG * aspectScale + 1.6f - baseSpacing;
        dynLines[115] = dynSamples[8]  * alphaOG * aspectScale + 1.6f - baseSpacing;
        dynLines[117] = dynSamples[20] * alphaOG * aspectScale + 1.6f - baseSpacing;
        dynLines[119] = dynSamples[32] * alphaOG * aspectScale + 1.6f - baseSpacing;
        dynLines[121] = dynSamples[44] * alphaOG * aspectScale + 1.6f - baseSpacing;
        dynLines[123] = dynSamples[56] * alphaOG * aspectScale + 1.6f - baseSpacing;
        dynLines[125] = dynSamples[68] * alphaOG * aspectScale + 1.6f - baseSpacing;

        dynLines[127] = prevRawSamples[9] * alphaOG * aspectScale + 0.2f - baseSpacing;
        dynLines[129] = dynSamples[9]  * alphaOG * aspectScale + 0.2f - baseSpacing;
        dynLines[131] = dynSamples[21] * alphaOG * aspectScale + 0.2f - baseSpacing;
        dynLines[133] = dynSamples[33] * alphaOG * aspectScale + 0.2f - baseSpacing;
        dynLines[135] = dynSamples[45] * alphaOG * aspectScale + 0.2f - baseSpacing;
        dynLines[137] = dynSamples[57] * alphaOG * aspectScale + 0.2f - baseSpacing;
        dynLines[139] = dynSamples[69] * alphaOG * aspectScale + 0.2f - baseSpacing;

        dynLines[141] = prevRawSamples[10] * alphaOG * aspectScale - 1.2f - baseSpacing;
        dynLines[143] = dynSamples[10] * alphaOG * aspectScale - 1.2f - baseSpacing;
        dynLines[145] = dynSamples[22] * alphaOG * aspectScale - 1.2f - baseSpacing;
        dynLines[147] = dynSamples[34] * alphaOG * aspectScale - 1.2f - baseSpacing;
        dynLines[149] = dynSamples[46] * alphaOG * aspectScale - 1.2f - baseSpacing;
        dynLines[151] = dynSamples[58] * alphaOG * aspectScale - 1.2f - baseSpacing;
        dynLines[153] = dynSamples[70] * alphaOG * aspectScale - 1.2f - baseSpacing;

        dynLines[155] = prevRawSamples[11] * alphaOG * aspectScale - 2.6f - baseSpacing;
        dynLines[157] = dynSamples[11] * alphaOG * aspectScale - 2.6f - baseSpacing;
        dynLines[159] = dynSamples[23] * alphaOG * aspectScale - 2.6f - baseSpacing;
        dynLines[161] = dynSamples[35] * alphaOG * aspectScale - 2.6f - baseSpacing;
        dynLines[163] = dynSamples[47] * alphaOG * aspectScale - 2.6f - baseSpacing;
        dynLines[165] = dynSamples[59] * alphaOG * aspectScale - 2.6f - baseSpacing;
        dynLines[167] = dynSamples[71] * alphaOG * aspectScale - 2.6f - baseSpacing;

        // The single lead strip uses the chest gain for V1..V6
        float stripGain = alpha;
        // Example: channelIndex 7 selects alphaOG, the gain that row uses in the right column; 0–5
        // keep alpha.
        if (channelIndex > 5 && channelIndex < 12) {
            stripGain = alphaOG;
        }

        // The strip reuses the selected lead's interleaved samples, at index channelIndex + 12j,
        // on a baseline of -4.0 - 0.4 = -4.4. It reads prevRawSamples before the carry step below
        // overwrites them, so it joins last frame's strip.
        dynCoords[1]  = prevRawSamples[channelIndex] * stripGain * aspectScale - 4.0f - baseSpacing;
        dynCoords[3]  = dynSamples[channelIndex] * stripGain * aspectScale - 4.0f - baseSpacing;
        dynCoords[5]  = dynSamples[channelIndex + 12] * stripGain * aspectScale - 4.0f - baseSpacing;
        dynCoords[7]  = dynSamples[channelIndex + 24] * stripGain * aspectScale - 4.0f - baseSpacing;
        dynCoords[9]  = dynSamples[channelIndex + 36] * stripGain * aspectScale - 4.0f - baseSpacing;
        dynCoords[11] = dynSamples[channelIndex + 48] * stripGain * aspectScale - 4.0f - baseSpacing;
        dynCoords[13] = dynSamples[channelIndex + 60] * stripGain * aspectScale - 4.0f - baseSpacing;
        //dynSamples are the new set which is added from the new chunk
        //prevRawSamples are the old set which is acting as the reference point.
        {
            prevRawSamples[0] = dynSamples[60];
            prevRawSamples[1] = dynSamples[61];
            prevRawSamples[2] = dynSamples[62];
            prevRawSamples[3] = dynSamples[63];
            prevRawSamples[4] = dynSamples[64];
            prevRawSamples[5] = dynSamples[65];
            prevRawSamples[6] = dynSamples[66];
            prevRawSamples[7] = dynSamples[67];
            prevRawSamples[8] = dynSamples[68];
            prevRawSamples[9] = dynSamples[69];
            prevRawSamples[10] = dynSamples[70];
            prevRawSamples[11] = dynSamples[71];
        }
        {
            if (prevRatio != sizeRatio)
            {
                recalcCoords();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Without data nothing is drawn or cleared; the label reload and the warm-up count both
        // wait for setRunning(true).
        if (!dataReady) {
            return;
        }

        // The native start call gets the full viewport and is paired with setEndQcom at the end of
        // the frame; the early return above comes before it, so no end call runs without a start.
        if (isQualcomm && qcomEnabled) {
            GLJNILIB.setStartQcom(0, 0, viewWidth, viewHeight);
        }
        // All layout settings are read from TextMeshFactory every frame, so a change there shows
        // up on the next frame.
        int mode = TextMeshFactory.getMode();
        int channelPair = TextMeshFactory.getVariant();
        float ratio = TextMeshFactory.getSizeStep();
        float outlineWidth = TextMeshFactory.getOutlineWidth();
        float outlineOffset = TextMeshFactory.getOutlineOffset();
        boolean colorMode = TextMeshFactory.isReady();
        int selectedLead = TextMeshFactory.getSelection();

        // If any of these seven settings differs from its last seen value, the frame reloads. The
        // new gains go straight into alpha and alphaOG, and the new size goes into prevRatio,
        // which updateWaveform applies through recalcCoords. Example: moving the size step from
        // 0.1 to 0.12 redraws the labels and widens segments to 0.72 on this same frame.
        if (previousMode != mode || prevRatio != ratio || gain1 != outlineWidth || gain2 != outlineOffset || prevChannelComponent != channelPair || prevVariant != colorMode || channelIndex != selectedLead) {
            NeedToLoadBuffer = true;
            gain1 = outlineWidth;
            alpha = outlineWidth;
            gain2 = outlineOffset;
            alphaOG = outlineOffset;
            prevRatio = ratio;
            prevChannelComponent = channelPair;
            prevVariant = colorMode;
            channelIndex = selectedLead;
        }
        previousMode = mode;

        // Layout selected by the current mode
        switch (mode) {
            // Twelve leads in one column
            case 0:
                // On reload, this clears both buffers once, restarts the trace at -9.0 with its
                // erase quad 0.4 ahead and draws all twelve labels; later frames only add segments
                // on top.
                if (NeedToLoadBuffer) {
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    Log.e("LeadChange", "<->" + previousMode);
                    posX0 = -9.0f;
                    posX1 = -8.6f;
                    drawLabel(gl, TextMeshFactory.bar1Quad, leadLabels[0], 0);
                    drawLabel(gl, TextMeshFactory.bar2Quad, leadLabels[1], 1);
                    drawLabel(gl, TextMeshFactory.bar3Quad, leadLabels[2], 2);
                    drawLabel(gl, TextMeshFactory.bar4Quad, leadLabels[3], 3);
                    drawLabel(gl, TextMeshFactory.bar5Quad, leadLabels[4], 4);
                    drawLabel(gl, TextMeshFactory.bar6Quad, leadLabels[5], 5);
                    drawLabel(gl, TextMeshFactory.bar7Quad, leadLabels[6], 6);
                    drawLabel(gl, TextMeshFactory.bar8Quad, leadLabels[7], 7);
                    drawLabel(gl, TextMeshFactory.bar9Quad, leadLabels[8], 8);
                    drawLabel(gl, TextMeshFactory.bar10Quad, leadLabels[9], 9);
                    drawLabel(gl, TextMeshFactory.bar11Quad, leadLabels[10], 10);
                    drawLabel(gl, TextMeshFactory.bar12Quad, leadLabels[11], 11);
                    NeedToLoadBuffer = false;
                }

                // Samples are drained and turned into vertices even during warm-up, so the carried
                // samples are current when drawing begins.
                updateWaveform0();
                // Counted frames 1–5 draw nothing; frame 5 posts the frame-ready message once, and
                // drawing starts on frame 6.
                if (renderCount > 5) {
                    drawSweepA(gl);
                    drawWaveAll(gl);
                } else if (renderCount == 5) {
                    Log.e("MyRenderer", "" + renderCount);
                    // The handler is read into a local once, so the null check and the send use
                    // the same object.
                    Handler h = GLView.handler;
                    if (h != null) {
                        h.obtainMessage(MESSAGE_FRAME_READY).sendToTarget();
                    }
                }

                break;
            // Twelve leads in two columns of six
            case 1:
                // The mode 1 reload also restarts the right column at 1.3 and its erase quad at
                // 1.7, and uses the two-column label quads.
                if (NeedToLoadBuffer) {
                    Log.e("LeadChange", "<->" + previousMode);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    posX0 = -9.0f;
                    posX1 = -8.6f;
                    posX2 = 1.3f;
                    posX3 = 1.7f;
                    drawLabel(gl, TextMeshFactory.frameTopQuad, leadLabels[0], 0);
                    drawLabel(gl, TextMeshFactory.frameSecondQuad, leadLabels[1], 1);
                    drawLabel(gl, TextMeshFactory.frameThirdQuad, leadLabels[2], 2);
                    drawLabel(gl, TextMeshFactory.frameFourthQuad, leadLabels[3], 3);
                    drawLabel(gl, TextMeshFactory.frameFifthQuad, leadLabels[4], 4);
                    drawLabel(gl, TextMeshFactory.frameSixthQuad, leadLabels[5], 5);
                    drawLabel(gl, TextMeshFactory.rightBar1Quad, leadLabels[6], 6);
                    drawLabel(gl, TextMeshFactory.rightBar2Quad, leadLabels[7], 7);
                    drawLabel(gl, TextMeshFactory.rightBar3Quad, leadLabels[8], 8);
                    drawLabel(gl, TextMeshFactory.rightBar4Quad, leadLabels[9], 9);
                    drawLabel(gl, TextMeshFactory.rightBar5Quad, leadLabels[10], 10);
                    drawLabel(gl, TextMeshFactory.rightBar6Quad, leadLabels[11], 11);
                    NeedToLoadBuffer = false;
                }
                updateWaveform1();
                if (renderCount > 5) {

                    // Both erase quads are drawn before either trace, so no quad paints over a
                    // segment drawn in this frame.
                    drawSweepMarker(gl, true);
                    drawSweepMarker(gl, false);
                    drawWaveGroup(gl, true);
                    drawWaveGroup(gl, false);
                } else if (renderCount == 5) {
                    Handler h = GLView.handler;
                    if (h != null) {
                        h.obtainMessage(MESSAGE_FRAME_READY).sendToTarget();
                    }
                }

                break;
            // Two columns of six plus one selected lead strip
            case 2:
                // The mode 2 reload also restarts the extra strip and its quad, and labels the
                // strip with the selected lead's text.
                if (NeedToLoadBuffer) {
                    Log.e("LeadChange", "<->" + previousMode);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    posX0 = -9.0f;
                    posX1 = -8.6f;
                    posX2 = 1.3f;
                    posX3 = 1.7f;
                    thirdLeadX = -9.0f;
                    thirdLeadOffset = -8.6f;
                    drawLabel(gl, TextMeshFactory.frameBottomQuad, leadLabels[0], 0);
                    drawLabel(gl, TextMeshFactory.sideQuadA, leadLabels[1], 1);
                    drawLabel(gl, TextMeshFactory.sideQuadB, leadLabels[2], 2);
                    drawLabel(gl, TextMeshFactory.sideQuadC, leadLabels[3], 3);
                    drawLabel(gl, TextMeshFactory.sideQuadD, leadLabels[4], 4);
                    drawLabel(gl, TextMeshFactory.sideQuadE, leadLabels[5], 5);
                    drawLabel(gl, TextMeshFactory.rightBar7Quad, leadLabels[6], 6);
                    drawLabel(gl, TextMeshFactory.rightBar8Quad, leadLabels[7], 7);
                    drawLabel(gl, TextMeshFactory.rightBar9Quad, leadLabels[8], 8);
                    drawLabel(gl, TextMeshFactory.rightBar10Quad, leadLabels[9], 9);
                    drawLabel(gl, TextMeshFactory.rightBar11Quad, leadLabels[10], 10);
                    drawLabel(gl, TextMeshFactory.rightBar12Quad, leadLabels[11], 11);
                    // The strip label depends on channelIndex, which is one of the watched
                    // settings, so choosing another lead reloads and relabels.
                    drawLabel(gl, TextMeshFactory.sideQuadF, leadLabels[channelIndex], channelIndex);
                    NeedToLoadBuffer = false;
                }
                updateWaveform3();
                if (renderCount > 5) {
                    // All three erase quads go first and all three traces after them, for the same
                    // reason as in mode 1.
                    drawSweepLines(gl, 0);
                    drawSweepLines(gl, 1);
                    drawSweepLines(gl, 2);
                    drawWaveB(gl, 0);
                    drawWaveB(gl, 1);
                    drawWaveB(gl, 2);
                } else if (renderCount == 5) {
                    Handler h = GLView.handler;
                    if (h != null) {
                        h.obtainMessage(MESSAGE_FRAME_READY).sendToTarget();
                    }
                }
                break;
            // Six leads, first or second half chosen by the lead group
            case 3:
                // Mode 3 reload: the same six label quads show either the first or the second
                // group of label texts, chosen by the variant.
                if (NeedToLoadBuffer) {
                    Log.e("LeadChange", "<->" + previousMode);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    posX0 = -9.0f;
                    posX1 = -8.6f;
                    if (prevChannelComponent == 0) {
                        drawLabel(gl, TextMeshFactory.bodyQuadA, leadLabels[0], 0);
                        drawLabel(gl, TextMeshFactory.bodyQuadB, leadLabels[1], 1);
                        drawLabel(gl, TextMeshFactory.bodyQuadC, leadLabels[2], 2);
                        drawLabel(gl, TextMeshFactory.bodyQuadD, leadLabels[3], 3);
                        drawLabel(gl, TextMeshFactory.bodyQuadE, leadLabels[4], 4);
                        drawLabel(gl, TextMeshFactory.bodyQuadF, leadLabels[5], 5);
                    } else {
                        drawLabel(gl, TextMeshFactory.bodyQuadA, leadLabels[6], 6);
                        drawLabel(gl, TextMeshFactory.bodyQuadB, leadLabels[7], 7);
                        drawLabel(gl, TextMeshFactory.bodyQuadC, leadLabels[8], 8);
                        drawLabel(gl, TextMeshFactory.bodyQuadD, leadLabels[9], 9);
                        drawLabel(gl, TextMeshFactory.bodyQuadE, leadLabels[10], 10);
                        drawLabel(gl, TextMeshFactory.bodyQuadF, leadLabels[11], 11);
                    }
                    NeedToLoadBuffer = false;
                }
                updateWaveform2();
                if (renderCount > 5) {
                    drawSweepA(gl);
                    // prevChannelComponent was refreshed earlier in this frame, so the traces
                    // follow the same half as the labels.
                    drawWaveA(gl, prevChannelComponent);
                } else if (renderCount == 5) {
                    Handler h = GLView.handler;
                    if (h != null) {
                        h.obtainMessage(MESSAGE_FRAME_READY).sendToTarget();
                    }
                }
                break;
        }
        // Every path after the start call reaches this point, including modes outside 0–3, which
        // draw nothing.
        if (qcomEnabled) {
            GLJNILIB.setEndQcom();
        }

    }

    /**
     * Runs on each surface size change. It resets GL state, checks the vendor, sets the
     * projection, restarts all positions and the warm-up, and requests a label reload for the next
     * frame.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        initGl(gl);

        // The vendor and renderer strings are compared exactly, so any other spelling matches none
        // of the branches.
        String vendor = gl.glGetString(GL10.GL_VENDOR);

        // For this vendor the renderer string is checked against two lists. A match in the first
        // sets qcomEnabled, a match in the second clears it, and a renderer in neither list leaves
        // it as it was.
        if (vendor.equals("Qualcomm")) {
            isQualcomm = true;
            String versionNumber = gl.glGetString(GL10.GL_RENDERER);
            if (versionNumber.equals("Adreno (TM) 305") ||
                versionNumber.equals("Adreno (TM) 306") ||
                versionNumber.equals("Adreno (TM) 320") ||
                versionNumber.equals("Adreno (TM) 330") ||
                versionNumber.equals("Adreno (TM) 302") ||
                versionNumber.equals("Adreno (TM) 304") ||
                versionNumber.equals("Adreno (TM) 308")) {

                qcomEnabled = true;
            } else if (versionNumber.equals("Adreno (TM) 405") ||
                versionNumber.equals("Adreno (TM) 406") ||
                versionNumber.equals("Adreno (TM) 418") ||
                versionNumber.equals("Adreno (TM) 420") ||
                versionNumber.equals("Adreno (TM) 430") ||
                versionNumber.equals("Adreno (TM) 505") ||
                versionNumber.equals("Adreno (TM) 506") ||
                versionNumber.equals("Adreno (TM) 510") ||
                versionNumber.equals("Adreno (TM) 530") ||
                versionNumber.equals("Adreno (TM) 540")) {
                qcomEnabled = false;
            }

        } else {
            isQualcomm = false;
        }
        // Vendor strings in the first list call the native setPreserveAttrib. The string in the
        // second branch calls it and also sets enablePreserveAttribs, and every other vendor skips
        // the call.
        if (vendor.equals("ARM") ||
            vendor.equals("NVIDIA Corporation") ||
            vendor.equals("Qualcomm") ||
            vendor.equals("Intel") ||
            vendor.contains("Nexell")) {
            GLJNILIB.setPreserveAttrib();

        } else if (vendor.equals("Imagination Technologies")) {
            GLJNILIB.setPreserveAttrib();
            enablePreserveAttribs = true;
        }

        // Kept for the native start call in onDrawFrame.
        viewWidth = width;
        viewHeight = height;
        float h = height;
        float w = width;
        if (h / w < 1.0f) {
            aspectScale = 1.708f;
            aspectScale = 1.708f * (w * 1340.0f) / (h * 2048.0f);
        } else {
            aspectScale = 1.0f;
            aspectScale = w * 1852.0f * 1.0f / (h * 1536.0f);
        }
        aspectScale = 1f;
        Log.e("w+h", width + "+" + height);

        // posX1 starts at -10.5 here, but the reload this method requests resets it to -8.6 in
        // each of modes 0–3 before anything is drawn.
        posX0 = -9.0f;
        posX1 = -10.5f;

        posX2 = 1.3f;
        posX3 = 1.7f;

        thirdLeadX = -9.0f;
        thirdLeadOffset = -8.6f;
        NeedToLoadBuffer = true;

        // At z = -5, where traces and quads are drawn, this frustum shows x from -10.25 to 10.25
        // and y from -5 to 5, because the near plane is at 1 and the edges scale by 5. That range
        // fits the wrap points near 10 and the baselines within ±4.4.
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-2.05f, 2.05f, -1.0f, 1.0f, 1.0f, 10);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Restarting the count means a resized surface again skips five counted frames and posts
        // the frame-ready message again.
        renderCount = 0;

    }

    /**
     * Sets the same fixed-function state as initGl and requests a label reload; the projection is
     * set later, in onSurfaceChanged.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        NeedToLoadBuffer = true;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        Log.e("MyRenderer", "onSurfaceCreated");

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepthf(1.0f);

        gl.glLineWidth(1.75f);
        // LEQUAL lets a fragment pass at the same depth as one already stored, so erase quads and
        // new segments at z = -5.0 can paint over earlier ones there. The depth buffer is cleared
        // only on reloads, so a strict LESS test would reject every later draw at that depth.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);

    }

    /**
     * Repeats the onSurfaceCreated state and clears both buffers; onSurfaceChanged calls it first,
     * before setting the viewport and projection.
     */
    public void initGl(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        Log.e("MyRenderer", "onSet");

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepthf(1.0f);
        gl.glLineWidth(1.75f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
    }

    /**
     * Turning on also requests a label reload for the next frame. Turning off clears that request,
     * stops onDrawFrame at its first check and ends any waiting loop in drainQueue.
     */
    public void setRunning(boolean running) {
        dataReady = running;
        NeedToLoadBuffer = running;
    }

    /**
     * Rebuilds every x coordinate from prevRatio after a size change. The y values at odd indices
     * are left alone, and so is each row's centre point at offset 6, which stays 0.
     */
    public void recalcCoords() {
        int count = 0;

        // Copying first makes sizeRatio equal prevRatio, so the checks in the updateWaveform
        // methods stop calling this until the next change; the draw methods then step by the new 6
        // * sizeRatio.
        sizeRatio = prevRatio;
        // There are twelve rows of 14 floats, so count takes 0, 14, …, 154. With size 0.1 each
        // row's x values become -0.3, -0.2, -0.1, 0, 0.1, 0.2 and 0.3.
        while(count < 168) {
            dynLines[count] = -3 * sizeRatio;
            dynLines[count+2] = -2 * sizeRatio;
            dynLines[count+4] = -sizeRatio;
            dynLines[count+8] = sizeRatio;
            dynLines[count+10] = 2 * sizeRatio;
            dynLines[count+12] = sizeRatio * 3;
            count += 14;
        }
        {
            // The extra strip gets the same seven x positions as a row of dynLines.
            dynCoords[0] = -3 * sizeRatio;
            dynCoords[2] = -2 * sizeRatio;
            dynCoords[4] = -sizeRatio;
            dynCoords[8] = sizeRatio;
            dynCoords[10] = 2 * sizeRatio;
            dynCoords[12] = 3 * sizeRatio;
        }
        {
            // Only the x values of the quads, at even indices, change; their y edges stay fixed.
            // With size 0.1 each quad spans -0.6 to 0.6 around its offset.
            dynLead2Vertices[0] = -6 * sizeRatio;
            dynLead2Vertices[2] = 6 * sizeRatio;
            dynLead2Vertices[4] = 6 * sizeRatio;
            dynLead2Vertices[6] = -6 * sizeRatio;
            dynLead2Vertices[8] = 6 * sizeRatio;
            dynLead2Vertices[10] = -6 * sizeRatio;
        }
        {
            Sweep2_1[0] = -6 * sizeRatio;
            Sweep2_1[2] = 6 * sizeRatio;
            Sweep2_1[4] = 6 * sizeRatio;
            Sweep2_1[6] = -6 * sizeRatio;
            Sweep2_1[8] = 6 * sizeRatio;
            Sweep2_1[10] = -6 * sizeRatio;
        }
        {
            Sweep2_2[0] = -6 * sizeRatio;
            Sweep2_2[2] = 6 * sizeRatio;
            Sweep2_2[4] = 6 * sizeRatio;
            Sweep2_2[6] = -6 * sizeRatio;
            Sweep2_2[8] = 6 * sizeRatio;
            Sweep2_2[10] = -6 * sizeRatio;
        }
    }

    /**
     * Fills dynSamples for one frame from the queue, six blocks of twelve samples each. It does
     * not return on an empty queue: it loops until a full frame has arrived, the queue is null or
     * dataReady turns false, so the render thread waits here for data.
     */
    private void drainQueue() {

        // Each frame takes up to six blocks of twelve samples, one sample per lead.
        int block = 0;
        // An empty but non-null queue takes neither branch, so the loop repeats without progress
        // until samples arrive or setRunning(false) is called.
        while (block < 6 && dataReady) {
            // The field is read into a local for each block, so a queue swapped in by
            // setSampleQueue is used from the next block on.
            ConcurrentLinkedQueue<Short> queue = dataQueue;
            if (queue != null && !queue.isEmpty()) {
                // A missing sample is retried at the same position.
                for (int point = 0; point < 12 && dataReady; point++) {
                    // poll gives null when the queue runs dry partway through a block; a non-null
                    // sample is stored at its interleaved slot.
                    Short sample = queue.poll();
                    if (sample != null) {
                        dynSamples[block * 12 + point] = sample;
                    } else if (point > 0) {
                        // Stepping back cancels the loop's increment, so the same slot is polled
                        // again. At slot 0 a null moves on instead, and that slot keeps last
                        // frame's value.
                        point--;
                    }
                }
                // The block is counted even if dataReady turned false partway through, and its
                // unfilled slots keep older samples.
                block++;
                continue;
            }
            // With no queue, the rest of the frame keeps the previous samples.
            if (dataQueue == null) {
                break;
            }
        }
    }

    /**
     * Draws one textured label straight into the colour buffer. It builds a bitmap for the text,
     * uploads it as a fresh texture, draws a four-vertex strip with three floats per vertex, waits
     * for the GL and then frees the texture and bitmap. vertices must hold at least 12 floats.
     */
    public void drawLabel(GL10 gl, float[] vertices, String param, int id) {

        // The bitmap is created on each call and recycled at the end, so each reload rebuilds
        // every label bitmap it draws.
        Bitmap bmp = TextMeshFactory.createTextBitmap(param, id);
        gl.glColor4f(( float) 1, ( float) 1, ( float) 1, ( float) 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        //create textures;
        gl.glGenTextures(1, label, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, label[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // Resetting the modelview matrix before the translate places every label relative to the
        // same origin, whatever the previous draw left.
        gl.glLoadIdentity();
        // Fixed-function vertex pointers need direct buffers in native byte order, at four bytes
        // per float.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertB1 = byteBuf.asFloatBuffer();
        vertB1.put(vertices);
        vertB1.position(0);

        ByteBuffer texBuffer = ByteBuffer.allocateDirect(TextMeshFactory.cursorQuad.length * 4);
        texBuffer.order(ByteOrder.nativeOrder());
        texB = texBuffer.asFloatBuffer();
        texB.put(TextMeshFactory.cursorQuad);
        texB.position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // z = -5.1 puts labels just behind the -5.0 plane of the traces and erase quads; under the
        // LEQUAL depth test those later draws still pass wherever they overlap a label.
        gl.glTranslatef(0.0f, 0.0f, -5.1f);
        // Point to vertices buffer
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertB1);
        // Point to texture buffers
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texB);
        // Draw the vertices as triangle strip
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        //Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glFinish();

        // The label stays in the colour buffer, so its texture can be released once drawn.
        gl.glDeleteTextures(1, label, 0);
        if ((bmp != null) && (!bmp.isRecycled())) {
            bmp.recycle();
        }
    }
}
