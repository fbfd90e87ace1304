/*
 * Draws a scrolling multi-row signal trace with OpenGL ES 1.x. On each frame it pulls sample
 * frames from a shared queue, turns them into seven-point line strips and draws them one strip
 * further right than the last, with a quad in the clear colour drawn just ahead to paint over
 * older strokes. onSurfaceCreated and onSurfaceChanged set the GL state, the projection, a
 * vendor-dependent path and the vertical scale, and reset the scroll positions and the warm-up
 * counter. onDrawFrame then reads display settings from TextMeshFactory, clears and redraws the
 * eighteen text labels whenever one of them changes, and draws traces only once a short warm-up
 * has passed. The scroll positions, leadHead and the vertex arrays persist across frames, so each
 * frame's update call must run before the draw calls that read them. Other threads feed it through
 * setDataQueue, setRunning and setColor.
 */
package serial.jni;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;

import com.example.gltest.GLJNILIB;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EcgRenderer2 implements GLSurfaceView.Renderer
{
    /**
     * Message code that onDrawFrame posts to GLView.handler on the frame where tickCount equals 5,
     * after four warm-up frames that only consume data and sleep.
     */
    public static final int MSG_DRAW_DONE = 0x7000;

    /**
     * Horizontal positions of the extra channel strip (scrollX4, drawn by drawLeadChannel) and of
     * the lower eraser quad (scrollX5, drawn by drawScrollingLead); onSurfaceChanged starts them
     * at -9 and -8.6, so the quad sits 0.4 units ahead of the strip.
     */
    private float scrollX4;
    private float scrollX5;
    /**
     * Rebuilt on every drawLabelTexture call from the pos array and TextMeshFactory.cursorQuad;
     * the last label's buffers stay referenced here until the next call.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Counts update calls made while running; onSurfaceChanged resets it to 0, and onDrawFrame
     * draws no traces until it has passed 5.
     */
    private int tickCount;
    /**
     * Vertical multiplier applied to every sample, set from the surface's width and height in
     * onSurfaceChanged; before that runs it is 0, which puts every point exactly on its row
     * offset.
     */
    private float scaleFactor;
    /**
     * Source of samples filled by another thread; fillLeadData polls it, and while it is null
     * fillLeadData leaves leadData as it is.
     */
    private ConcurrentLinkedQueue<Short> dataQueue;
    /**
     * Volatile so a setRunning call from another thread reaches the render thread's loops in
     * fillLeadData, which test it on every pass and every sample.
     */
    private volatile boolean running;
    private GLJNILIB glJniLib;
    /**
     * Surface size stored by onSurfaceChanged and passed to GLJNILIB.setStartQcom at the start of
     * each frame when both vendor flags are set.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Vendor flags set from GL_VENDOR and GL_RENDERER in onSurfaceChanged; onDrawFrame calls
     * setStartQcom only when both are true and setEndQcom whenever the second one is true.
     */
    private boolean isQualcomm;
    private boolean qcomEnabled;
    /**
     * Translation of the left-column strips (scrollX0), the eraser quad ahead of them (scrollX1),
     * the right-column strips (scrollX2) and their eraser quad (scrollX3); each draw call that
     * uses one adds 6 * unitSize after drawing and wraps it at that call's own limit.
     */
    private float scrollX0;
    private float scrollX1;
    private float scrollX2;
    private float scrollX3;
    /**
     * Raised on surface creation and change, by setRunning, and when a watched setting changes;
     * onDrawFrame then clears the screen, redraws the labels and sets it back to FALSE.
     */
    private Boolean needsRedraw = Boolean.TRUE;
    /**
     * Layout mode from TextMeshFactory; onDrawFrame refreshes it every frame without forcing a
     * redraw.
     */
    private int mode = TextMeshFactory.getMode();
    /**
     * rate takes TextMeshFactory.getVariant only when one of the five watched settings changes;
     * shaded mirrors TextMeshFactory.isReady and is one of those five.
     */
    private int rate = 0;
    private boolean shaded = false;
    /**
     * The row offsets in updateWaveform are odd multiples of this 0.275 step: row r sits at (17 -
     * 2r) * 0.275, from 4.675 for row 0 down to -4.675 for row 17.
     */
    private final float spacing;
    /**
     * unitSize is the x spacing currently written into the vertex arrays; targetSize is the latest
     * step read from TextMeshFactory, and when the two differ the next update call runs
     * recomputeGeometry to bring unitSize level.
     */
    private float unitSize;
    private float targetSize;
    /**
     * Scale for rows 0 to 5 in every layout and for the sweepBuffer strip; onDrawFrame sets both
     * from TextMeshFactory.getOutlineWidth, and baseAmplitude is the copy it compares against.
     */
    private float amplitude;
    private float baseAmplitude;
    /**
     * Scale for the remaining rows (6 to 17 in the 18-row layout, 6 to 11 in the 12-row ones),
     * taken from TextMeshFactory.getOutlineOffset; offsetY is the copy compared in onDrawFrame.
     */
    private float amplitudeY;
    private float offsetY;
    /**
     * Subtracted from every y in the 12-row layouts and the extra channel strip, lowering them by
     * 0.4 units.
     */
    private final float bigSpacing;
    /**
     * Subtracted from every y in the 18-row layout, so row 0's baseline sits at 4.625 and row 17's
     * at -4.725.
     */
    private final float margin;
    /**
     * Six frames of 18 samples, frame f in slots f*18 to f*18+17; fillLeadData writes it and the
     * update methods read one column of it per row.
     */
    private short[] leadData;
    /**
     * Last sample of each row from the previous update; it becomes point 0 of the next strip, so
     * each strip starts at the height where the previous one ended.
     */
    private short[] leadHead;
    /**
     * Two triangles forming a rectangle 1.5 wide and 12 tall (x -10.5 to -9, y -6 to 6), drawn by
     * drawFixedCalibration; recomputeGeometry leaves it unchanged.
     */
    private float[] calibrationLine;
    /**
     * Two triangles covering x from -6u to 6u and y from -6 to 6, where u is unitSize; drawn in
     * colour 0,0,0,0 as the eraser quad ahead of the strips.
     */
    private float[] gridLine;
    /**
     * Row whose samples updateLeadsWithChannel copies into sweepBuffer; taken from
     * TextMeshFactory.getSelection, and a change forces a redraw.
     */
    private int channelIndex;
    /**
     * Eraser quads for drawScrollingLead: A spans y 6 down to -3.5 and B spans -3.5 down to -6,
     * both 12u wide, so together they cover the same band as gridLine split at -3.5.
     */
    private float[] leadBufferA;
    private float[] leadBufferB;
    /**
     * Seven (x, y) points for the single extra channel strip; x follows unitSize like one row of
     * waveBuffer, y is written by updateLeadsWithChannel.
     */
    private float[] sweepBuffer;
    /**
     * Row r occupies floats r*14 to r*14+13, so the y of point k is at r*14 + 2k + 1 and the row
     * starts at vertex 7r in glDrawArrays; row 6, for example, is floats 84 to 97 and vertices 42
     * to 48.
     */
    private float[] waveBuffer;
    /**
     * One slot reused for every label: drawLabelTexture generates, uses and deletes a texture name
     * within a single call.
     */
    private int[] textureIds;
    /**
     * Text for the 18 labels, passed by index to drawLabelTexture together with the matching
     * TextMeshFactory.stepQuad array.
     */
    private String[] leadNames;
    private final int tickCount_;
    /**
     * Trace colour used by the strip draws; defaults to (1, 1, 0.2, 1) and changes through
     * setColor.
     */
    private float colorR;
    private float colorG;
    private float colorB;
    private float colorA;

    /**
     * Builds every vertex array with the step TextMeshFactory reports at construction, so unitSize
     * and targetSize start equal and no recompute runs until a different step is read.
     */
    public EcgRenderer2()
    {
        spacing = 1.1f / 4;
        unitSize = TextMeshFactory.getSizeStep();
        targetSize = TextMeshFactory.getSizeStep();
        amplitude = TextMeshFactory.getOutlineWidth();
        baseAmplitude = TextMeshFactory.getOutlineWidth();
        amplitudeY = TextMeshFactory.getOutlineOffset();
        offsetY = TextMeshFactory.getOutlineOffset();
        bigSpacing = 1.6f / 4;
        margin = 0.05f;
        // 108 slots, six frames of 18; the 12-row update methods read only slots 0 to 71 of it.
        leadData = new short[18 * 6];

        // Starts at zero, so the first strip of every row begins on that row's baseline offset.
        leadHead = new short[]{
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0
        };
        calibrationLine = new float[]
                {
                        -10.5f, 6.00f,
                        -9.00f, 6.00f,
                        -9.00f, -6.00f,

                        -10.5f, 6.00f,
                        -9.00f, -6.00f,
                        -10.5f, -6.00f,
                };
        gridLine = new float[]
                {
                        -6 * unitSize, 6.00f,
                        6 * unitSize, 6.00f,
                        6 * unitSize, -6.00f,

                        -6 * unitSize, 6.00f,
                        6 * unitSize, -6.00f,
                        -6 * unitSize, -6.00f,
                };
        channelIndex = 0;
        leadBufferA = new float[]
                {
                        -6 * unitSize, 6.00f,
                        6 * unitSize, 6.00f,
                        6 * unitSize, -3.5f,

                        -6 * unitSize, 6.00f,
                        6 * unitSize, -3.5f,
                        -6 * unitSize, -3.5f,
                };
        leadBufferB = new float[]
                {
                        -6 * unitSize, -3.5f,
                        6 * unitSize, -3.5f,
                        6 * unitSize, -6.00f,

                        -6 * unitSize, -3.5f,
                        6 * unitSize, -6.00f,
                        -6 * unitSize, -6.00f,
                };
        // Point 3's x is 0 here and in waveBuffer, and recomputeGeometry never rewrites it, since
        // 0 does not depend on unitSize.
        sweepBuffer = new float[]
                {
                        -3 * unitSize, 0f,
                        -2 * unitSize, 0f,
                        -unitSize, 0f,
                        0, 0f,
                        unitSize, 0f,
                        2 * unitSize, 0f,
                        3 * unitSize, 0f,
                };
        // 18 rows of 7 points (x, y)
        waveBuffer = new float[]
                {
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f,
                        -3 * unitSize, 0f, -2 * unitSize, 0f, -unitSize, 0f, 0, 0f, unitSize, 0f, 2 * unitSize, 0f, 3 * unitSize, 0f
                };
        textureIds = new int[1];
        leadNames = new String[]
                {
                        "Ⅰ", "Ⅱ", "Ⅲ", "aVR", "aVL", "aVF",
                        "V1", "V2", "V3", "V4", "V5", "V6",
                        "V3R", "V4R", "V5R", "V7", "V8", "V9"
                };
        tickCount_ = 5;
        colorR = 1.0f;
        colorG = 1.0f;
        colorB = 0.2f;
        colorA = 1.0f;
    }

    /**
     * Pauses the render thread; an interrupt is printed and swallowed, and because Thread.sleep
     * clears the interrupt flag when it throws, callers cannot see it afterwards.
     */
    private void sleepMs(int i) {
        try {
            Thread.sleep(i);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Fills leadData with 6 frames of 18 lead samples taken from the queue.
    private void fillLeadData() {
        // lead counts frames, not leads: each pass of the outer loop fills one 18-sample frame.
        // With a non-null but empty queue the loop keeps testing without sleeping until data
        // arrives, running turns false or dataQueue becomes null.
        int lead = 0;
        while (lead < 6 && running) {
            // The field is read into a local once per pass, so the null test, the empty test and
            // the polls below all use the same queue object.
            ConcurrentLinkedQueue<Short> queue = dataQueue;
            if (queue != null && !queue.isEmpty()) {
                for (int sampleIndex = 0; sampleIndex < 18 && running; sampleIndex++) {
                    // A null poll means the queue ran dry mid-frame; stepping sampleIndex back
                    // makes the loop's increment retry the same slot, so with 20 values queued,
                    // frame 1 takes two values and then waits at slot 2 for the third. At slot 0
                    // there is no step back, so that slot keeps its old value and filling moves on
                    // to slot 1.
                    Short value = queue.poll();
                    if (value != null) {
                        leadData[lead * 18 + sampleIndex] = value;
                    } else if (sampleIndex > 0) {
                        sampleIndex--;
                    }
                }
                // Counts the frame even when running turned false partway, leaving the unfilled
                // slots with samples from an earlier call; the outer test then ends the loop.
                lead++;
                continue;
            }
            // Only a null queue leaves early; the frames not yet filled keep their values from
            // earlier calls.
            if (dataQueue == null) {
                break;
            }
        }
    }

    /**
     * Builds the 18-row layout: for row r, point 0 is leadHead[r] and points 1 to 6 are
     * leadData[r], [r+18], ... [r+90], one sample per frame, each scaled and shifted to the row's
     * offset. With sample 200, amplitude 0.01 and scaleFactor 1.5, row 0 point 1 gets y = 200 *
     * 0.01 * 1.5 + 4.675 - 0.05 = 7.625. Only odd slots are written; the x values stay as the
     * constructor or recomputeGeometry set them.
     */
    public void updateWaveform()
    {
        // Fetching and counting happen only while running; otherwise the leadData already held is
        // laid out again.
        if (running) {
            fillLeadData();
            tickCount++;
        }

        // Rows 0 to 5 scale by amplitude; each row's offset is 0.55 below the one before.
        waveBuffer[1] = (leadHead[0] * amplitude * scaleFactor) + 4.675f - margin;
        waveBuffer[3] = (leadData[0] * amplitude * scaleFactor) + 4.675f - margin;
        waveBuffer[5] = (leadData[18] * amplitude * scaleFactor) + 4.675f - margin;
        waveBuffer[7] = (leadData[36] * amplitude * scaleFactor) + 4.675f - margin;
        waveBuffer[9] = (leadData[54] * amplitude * scaleFactor) + 4.675f - margin;
        waveBuffer[11] = (leadData[72] * amplitude * scaleFactor) + 4.675f - margin;
        waveBuffer[13] = (leadData[90] * amplitude * scaleFactor) + 4.675f - margin;

        waveBuffer[15] = (leadHead[1] * amplitude * scaleFactor) + 4.125f - margin;
        waveBuffer[17] = (leadData[1] * amplitude * scaleFactor) + 4.125f - margin;
        waveBuffer[19] = (leadData[19] * amplitude * scaleFactor) + 4.125f - margin;
        waveBuffer[21] = (leadData[37] * amplitude * scaleFactor) + 4.125f - margin;
        waveBuffer[23] = (leadData[55] * amplitude * scaleFactor) + 4.125f - margin;
        waveBuffer[25] = (leadData[73] * amplitude * scaleFactor) + 4.125f - margin;
        waveBuffer[27] = (leadData[91] * amplitude * scaleFactor) + 4.125f - margin;

        waveBuffer[29] = (leadHead[2] * amplitude * scaleFactor) + 3.575f - margin;
        waveBuffer[31] = (leadData[2] * amplitude * scaleFactor) + 3.575f - margin;
        waveBuffer[33] = (leadData[20] * amplitude * scaleFactor) + 3.575f - margin;
        waveBuffer[35] = (leadData[38] * amplitude * scaleFactor) + 3.575f - margin;
        waveBuffer[37] = (leadData[56] * amplitude * scaleFactor) + 3.575f - margin;
        waveBuffer[39] = (leadData[74] * amplitude * scaleFactor) + 3.575f - margin;
        waveBuffer[41] = (leadData[92] * amplitude * scaleFactor) + 3.575f - margin;

        waveBuffer[43] = (leadHead[3] * amplitude * scaleFactor) + 3.025f - margin;
        waveBuffer[45] = (leadData[3] * amplitude * scaleFactor) + 3.025f - margin;
        waveBuffer[47] = (leadData[21] * amplitude * scaleFactor) + 3.025f - margin;
        waveBuffer[49] = (leadData[39] * amplitude * scaleFactor) + 3.025f - margin;
        waveBuffer[51] = (leadData[57] * amplitude * scaleFactor) + 3.025f - margin;
        waveBuffer[53] = (leadData[75] * amplitude * scaleFactor) + 3.025f - margin;
        waveBuffer[55] = (leadData[93] * amplitude * scaleFactor) + 3.025f - margin;

        waveBuffer[57] = (leadHead[4] * amplitude * scaleFactor) + 2.4750001f - margin;
        waveBuffer[59] = (leadData[4] * amplitude * scaleFactor) + 2.4750001f - margin;
        waveBuffer[61] = (leadData[22] * amplitude * scaleFactor) + 2.4750001f - margin;
        waveBuffer[63] = (leadData[40] * amplitude * scaleFactor) + 2.4750001f - margin;
        waveBuffer[65] = (leadData[58] * amplitude * scaleFactor) + 2.4750001f - margin;
        waveBuffer[67] = (leadData[76] * amplitude * scaleFactor) + 2.4750001f - margin;
        waveBuffer[69] = (leadData[94] * amplitude * scaleFactor) + 2.4750001f - margin;

        waveBuffer[71] = (leadHead[5] * amplitude * scaleFactor) + 1.9250001f - margin;
        waveBuffer[73] = (leadData[5] * amplitude * scaleFactor) + 1.9250001f - margin;
        waveBuffer[75] = (leadData[23] * amplitude * scaleFactor) + 1.9250001f - margin;
        waveBuffer[77] = (leadData[41] * amplitude * scaleFactor) + 1.9250001f - margin;
        waveBuffer[79] = (leadData[59] * amplitude * scaleFactor) + 1.9250001f - margin;
        waveBuffer[81] = (leadData[77] * amplitude * scaleFactor) + 1.9250001f - margin;
        waveBuffer[83] = (leadData[95] * amplitude * scaleFactor) + 1.9250001f - margin;

        // From row 6 on the scale switches to amplitudeY while the offsets keep stepping down by
        // 0.55.
        waveBuffer[85] = (leadHead[6] * amplitudeY * scaleFactor) + 1.375f - margin;
        waveBuffer[87] = (leadData[6] * amplitudeY * scaleFactor) + 1.375f - margin;
        waveBuffer[89] = (leadData[24] * amplitudeY * scaleFactor) + 1.375f - margin;
        waveBuffer[91] = (leadData[42] * amplitudeY * scaleFactor) + 1.375f - margin;
        waveBuffer[93] = (leadData[60] * amplitudeY * scaleFactor) + 1.375f - margin;
        waveBuffer[95] = (leadData[78] * amplitudeY * scaleFactor) + 1.375f - margin;
        waveBuffer[97] = (leadData[96] * amplitudeY * scaleFactor) + 1.375f - margin;

        waveBuffer[99] = (leadHead[7] * amplitudeY * scaleFactor) + 0.82500005f - margin;
        waveBuffer[101] = (leadData[7] * amplitudeY * scaleFactor) + 0.82500005f - margin;
        waveBuffer[103] = (leadData[25] * amplitudeY * scaleFactor) + 0.82500005f - margin;
        waveBuffer[105] = (leadData[43] * amplitudeY * scaleFactor) + 0.82500005f - margin;
        waveBuffer[107] = (leadData[61] * amplitudeY * scaleFactor) + 0.82500005f - margin;
        waveBuffer[109] = (leadData[79] * amplitudeY * scaleFactor) + 0.82500005f - margin;
        waveBuffer[111] = (leadData[97] * amplitudeY * scaleFactor) + 0.82500005f - margin;

        waveBuffer[113] = (leadHead[8] * amplitudeY * scaleFactor) + 0.275f - margin;
        waveBuffer[115] = (leadData[8] * amplitudeY * scaleFactor) + 0.275f - margin;
        waveBuffer[117] = (leadData[26] * amplitudeY * scaleFactor) + 0.275f - margin;
        waveBuffer[119] = (leadData[44] * amplitudeY * scaleFactor) + 0.275f - margin;
        waveBuffer[121] = (leadData[62] * amplitudeY * scaleFactor) + 0.275f - margin;
        waveBuffer[123] = (leadData[80] * amplitudeY * scaleFactor) + 0.275f - margin;
        waveBuffer[125] = (leadData[98] * amplitudeY * scaleFactor) + 0.275f - margin;

        waveBuffer[127] = (leadHead[9] * amplitudeY * scaleFactor) - 0.275f - margin;
        waveBuffer[129] = (leadData[9] * amplitudeY * scaleFactor) - 0.275f - margin;
        waveBuffer[131] = (leadData[27] * amplitudeY * scaleFactor) - 0.275f - margin;
        waveBuffer[133] = (leadData[45] * amplitudeY * scaleFactor) - 0.275f - margin;
        waveBuffer[135] = (leadData[63] * amplitudeY * scaleFactor) - 0.275f - margin;
        waveBuffer[137] = (leadData[81] * amplitudeY * scaleFactor) - 0.275f - margin;
        waveBuffer[139] = (leadData[99] * amplitudeY * scaleFactor) - 0.275f - margin;

        waveBuffer[141] = (leadHead[10] * amplitudeY * scaleFactor) - 0.82500005f - margin;
        waveBuffer[143] = (leadData[10] * amplitudeY * scaleFactor) - 0.82500005f - margin;
        waveBuffer[145] = (leadData[28] * amplitudeY * scaleFactor) - 0.82500005f - margin;
        waveBuffer[147] = (leadData[46] * amplitudeY * scaleFactor) - 0.82500005f - margin;
        waveBuffer[149] = (leadData[64] * amplitudeY * scaleFactor) - 0.82500005f - margin;
        waveBuffer[151] = (leadData[82] * amplitudeY * scaleFactor) - 0.82500005f - margin;
        waveBuffer[153] = (leadData[100] * amplitudeY * scaleFactor) - 0.82500005f - margin;

        waveBuffer[155] = (leadHead[11] * amplitudeY * scaleFactor) - 1.375f - margin;
        waveBuffer[157] = (leadData[11] * amplitudeY * scaleFactor) - 1.375f - margin;
        waveBuffer[159] = (leadData[29] * amplitudeY * scaleFactor) - 1.375f - margin;
        waveBuffer[161] = (leadData[47] * amplitudeY * scaleFactor) - 1.375f - margin;
        waveBuffer[163] = (leadData[65] * amplitudeY * scaleFactor) - 1.375f - margin;
        waveBuffer[165] = (leadData[83] * amplitudeY * scaleFactor) - 1.375f - margin;
        waveBuffer[167] = (leadData[101] * amplitudeY * scaleFactor) - 1.375f - margin;

        waveBuffer[169] = (leadHead[12] * amplitudeY * scaleFactor) - 1.9250001f - margin;
        waveBuffer[171] = (leadData[12] * amplitudeY * scaleFactor) - 1.9250001f - margin;
        waveBuffer[173] = (leadData[30] * amplitudeY * scaleFactor) - 1.9250001f - margin;
        waveBuffer[175] = (leadData[48] * amplitudeY * scaleFactor) - 1.9250001f - margin;
        waveBuffer[177] = (leadData[66] * amplitudeY * scaleFactor) - 1.9250001f - margin;
        waveBuffer[179] = (leadData[84] * amplitudeY * scaleFactor) - 1.9250001f - margin;
        waveBuffer[181] = (leadData[102] * amplitudeY * scaleFactor) - 1.9250001f - margin;

        waveBuffer[183] = (leadHead[13] * amplitudeY * scaleFactor) - 2.4750001f - margin;
        waveBuffer[185] = (leadData[13] * amplitudeY * scaleFactor) - 2.4750001f - margin;
        waveBuffer[187] = (leadData[31] * amplitudeY * scaleFactor) - 2.4750001f - margin;
        waveBuffer[189] = (leadData[49] * amplitudeY * scaleFactor) - 2.4750001f - margin;
        waveBuffer[191] = (leadData[67] * amplitudeY * scaleFactor) - 2.4750001f - margin;
        waveBuffer[193] = (leadData[85] * amplitudeY * scaleFactor) - 2.4750001f - margin;
        waveBuffer[195] = (leadData[103] * amplitudeY * scaleFactor) - 2.4750001f - margin;

        waveBuffer[197] = (leadHead[14] * amplitudeY * scaleFactor) - 3.025f - margin;
        waveBuffer[199] = (leadData[14] * amplitudeY * scaleFactor) - 3.025f - margin;
        waveBuffer[201] = (leadData[32] * amplitudeY * scaleFactor) - 3.025f - margin;
        waveBuffer[203] = (leadData[50] * amplitudeY * scaleFactor) - 3.025f - margin;
        waveBuffer[205] = (leadData[68] * amplitudeY * scaleFactor) - 3.025f - margin;
        waveBuffer[207] = (leadData[86] * amplitudeY * scaleFactor) - 3.025f - margin;
        waveBuffer[209] = (leadData[104] * amplitudeY * scaleFactor) - 3.025f - margin;

        waveBuffer[211] = (leadHead[15] * amplitudeY * scaleFactor) - 3.575f - margin;
        waveBuffer[213] = (leadData[15] * amplitudeY * scaleFactor) - 3.575f - margin;
        waveBuffer[215] = (leadData[33] * amplitudeY * scaleFactor) - 3.575f - margin;
        waveBuffer[217] = (leadData[51] * amplitudeY * scaleFactor) - 3.575f - margin;
        waveBuffer[219] = (leadData[69] * amplitudeY * scaleFactor) - 3.575f - margin;
        waveBuffer[221] = (leadData[87] * amplitudeY * scaleFactor) - 3.575f - margin;
        waveBuffer[223] = (leadData[105] * amplitudeY * scaleFactor) - 3.575f - margin;

        waveBuffer[225] = (leadHead[16] * amplitudeY * scaleFactor) - 4.125f - margin;
        waveBuffer[227] = (leadData[16] * amplitudeY * scaleFactor) - 4.125f - margin;
        waveBuffer[229] = (leadData[34] * amplitudeY * scaleFactor) - 4.125f - margin;
        waveBuffer[231] = (leadData[52] * amplitudeY * scaleFactor) - 4.125f - margin;
        waveBuffer[233] = (leadData[70] * amplitudeY * scaleFactor) - 4.125f - margin;
        waveBuffer[235] = (leadData[88] * amplitudeY * scaleFactor) - 4.125f - margin;
        waveBuffer[237] = (leadData[106] * amplitudeY * scaleFactor) - 4.125f - margin;

        waveBuffer[239] = (leadHead[17] * amplitudeY * scaleFactor) - 4.675f - margin;
        waveBuffer[241] = (leadData[17] * amplitudeY * scaleFactor) - 4.675f - margin;
        waveBuffer[243] = (leadData[35] * amplitudeY * scaleFactor) - 4.675f - margin;
        waveBuffer[245] = (leadData[53] * amplitudeY * scaleFactor) - 4.675f - margin;
        waveBuffer[247] = (leadData[71] * amplitudeY * scaleFactor) - 4.675f - margin;
        waveBuffer[249] = (leadData[89] * amplitudeY * scaleFactor) - 4.675f - margin;
        waveBuffer[251] = (leadData[107] * amplitudeY * scaleFactor) - 4.675f - margin;

        // keep the last frame as the start of the next one
        leadHead[0] = leadData[90];
        // Must run after all the y values above, which still read the old leadHead as point 0.
        leadHead[1] = leadData[91];
        leadHead[2] = leadData[92];
        leadHead[3] = leadData[93];
        leadHead[4] = leadData[94];
        leadHead[5] = leadData[95];
        leadHead[6] = leadData[96];
        leadHead[7] = leadData[97];
        leadHead[8] = leadData[98];
        leadHead[9] = leadData[99];
        leadHead[10] = leadData[100];
        leadHead[11] = leadData[101];
        leadHead[12] = leadData[102];
        leadHead[13] = leadData[103];
        leadHead[14] = leadData[104];
        leadHead[15] = leadData[105];
        leadHead[16] = leadData[106];
        leadHead[17] = leadData[107];

        // onDrawFrame may have changed targetSize this frame; recomputing here, before the draw
        // calls that follow it in onDrawFrame, makes the new x spacing and the 6 * unitSize scroll
        // step apply to this same frame.
        if (targetSize != unitSize)
            recomputeGeometry();
    }

    /**
     * Read by the next strip draw; drawLeadChannel's channel strip uses its own blue instead.
     */
    public void setColor(float r, float g, float b, float a)
    {
        colorR = r;
        colorG = g;
        colorB = b;
        colorA = a;
    }

    /**
     * fillLeadData rereads this field on each pass of its loop, and while it is null leaves
     * leadData as it is.
     */
    public void setDataQueue(ConcurrentLinkedQueue<Short> dataQueue) {
        this.dataQueue = dataQueue;
    }

    /**
     * Draws the gridLine quad at scrollX1 in colour 0,0,0,0, the same as the clear colour, so it
     * paints over earlier strokes in a band 12u wide around scrollX1; at the same depth of -5 the
     * GL_LEQUAL test lets it cover strips drawn there before. onDrawFrame calls it just before
     * drawAllLeadRows, whose strips after a redraw start 0.4 units to its left.
     */
    public void drawCalibrationPulse(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(scrollX1, 0f, -5f);
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(0, 0, 0, 0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(gridLine));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // The six vertices are drawn as two triangles of three.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
        // Advances by one strip width (6u) so the quad keeps pace with the strips; for u = 0.1 it
        // goes -8.6, -8.0, ... and on the 32nd step reaches 10.6, which is past 10.12, so it wraps
        // to -9.
        scrollX1 += unitSize * 6;
        if (scrollX1 >= 10.12f)
            scrollX1 = -9f;
    }

    /**
     * Eraser for the two-column layouts: in 0 draws leadBufferA at scrollX1 (left column), 1 draws
     * leadBufferA at scrollX3 (right column) and 2 draws leadBufferB at scrollX5 (lower band). Any
     * other value sets no translation or vertex pointer and moves no position.
     */
    public void drawScrollingLead(GL10 gl, int in) {
        gl.glLoadIdentity();
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(0, 0, 0, 0);
        FloatBuffer buffer = TextMeshFactory.toFloatBuffer(leadBufferA);
        FloatBuffer buffer1 = TextMeshFactory.toFloatBuffer(leadBufferB);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (in == 0) {
            gl.glTranslatef(scrollX1, 0f, -5f);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
        } else if (in == 1) {
            gl.glTranslatef(scrollX3, 0f, -5f);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
        } else if (in == 2) {
            gl.glTranslatef(scrollX5, 0f, -5f);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer1);
        }
        // Two triangles of three vertices make up the selected quad.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
        // The left position wraps once it reaches -0.3, back to -9, which keeps it in the left
        // half; the right one runs from 1.3 up to 10, and the lower band from -9 up to 10.
        if (in == 0) {
            scrollX1 += unitSize * 6;
            if (scrollX1 >= -0.3f)
                scrollX1 = -9f;
        } else if (in == 1) {
            scrollX3 += unitSize * 6;
            if (scrollX3 >= 10f)
                scrollX3 = 1.3f;
        } else if (in == 2) {
            scrollX5 += unitSize * 6;
            if (scrollX5 >= 10f)
                scrollX5 = -9f;
        }
    }

    /**
     * Draws one column of the 12-row layout: left draws rows 0 to 5 (vertices 0 to 41) at
     * scrollX0, otherwise rows 6 to 11 (vertices 42 to 83) at scrollX2, then advances that
     * column's position by one strip width.
     */
    public void drawScrollingRow(GL10 gl, Boolean left) {
        gl.glLoadIdentity();
        gl.glTranslatef(left ? scrollX0 : scrollX2, 0f, -5f);
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(colorR, colorG, colorB, colorA);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(waveBuffer));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (left) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
        }
        else {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();

        // The wrap limits keep the two columns apart: with u = 0.1 the left goes -9, -8.4, ... and
        // wraps after 15 steps when it reaches 0, the first value at or past -0.3; the right
        // starts at 1.3 and wraps back there once it reaches 10.
        if (left) {
            scrollX0 += unitSize * 6;
            if (scrollX0 >= -0.3f)
                scrollX0 = -9f;
        }
        else {
            scrollX2 += unitSize * 6;
            if (scrollX2 >= 10f)
                scrollX2 = 1.3f;
        }
    }

    /**
     * Eraser counterpart of drawScrollingRow: the gridLine quad at scrollX1 for the left column or
     * scrollX3 for the right, advanced and wrapped with the same limits as the strips of that
     * column.
     */
    public void drawScrollingCalibration(GL10 gl, boolean left) {
        gl.glLoadIdentity();
        gl.glTranslatef(left ? scrollX1 : scrollX3, 0f, -5f);
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(0, 0, 0, 0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(gridLine));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();

        if (left) {
            scrollX1 += unitSize * 6;
            if (scrollX1 >= -0.3f)
                scrollX1 = -9f;
        }
        else {
            scrollX3 += unitSize * 6;
            if (scrollX3 >= 10f)
                scrollX3 = 1.3f;
        }
    }

    /**
     * pos must hold 4 vertices of x, y, z (12 floats) for the triangle strip, and
     * TextMeshFactory.cursorQuad must hold 4 u, v pairs (8 floats).
     */
    public void drawLabelTexture(GL10 gl, float[] pos, String labelName, int leadIndex)
    {
        // A new bitmap per call; it is recycled at the end, once its pixels have been uploaded and
        // drawn.
        Bitmap bitmap = TextMeshFactory.createTextBitmap(labelName, leadIndex);

        // White so the texture colours come through unchanged under the default GL_MODULATE
        // texture environment.
        gl.glColor4f(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // A fresh texture name per label, deleted again at the end of this call, so no texture
        // outlives the draw.
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        // Labels take no scroll translation: the matrix is reset and moved only to depth -5.1,
        // just behind the strips at -5, so under GL_LEQUAL any strip or eraser quad later drawn
        // over a label covers it.
        gl.glLoadIdentity();
        //여기서 texture vertex 를 설정하시면 됩니다.
        ByteBuffer vbb = ByteBuffer.allocateDirect(pos.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(pos);
        ((Buffer) vertexBuffer).position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(TextMeshFactory.cursorQuad.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(TextMeshFactory.cursorQuad);
        ((Buffer) texCoordBuffer).position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTranslatef(0, 0, -5.1f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        //텍스쳐와 vertex와 연결시켜줍니다.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        // Four vertices drawn as a triangle strip form the label quad.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // Completes the draw before the texture name is deleted and the bitmap recycled.
        gl.glFinish();
        gl.glDeleteTextures(1, textureIds, 0);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Also sets needsRedraw to the same value, so resuming clears the screen and redraws the
     * labels on the next frame, and stopping drops a pending redraw.
     */
    public void setRunning(boolean running) {
        this.running = running;
        needsRedraw = running;
    }

    /**
     * Builds the 12-row layout from 12-sample frames: row r takes leadHead[r] and then
     * leadData[r], [r+12], ... [r+60], and leadHead is afterwards set from slots 60 to 71. It
     * fetches no data itself, so leadData must be filled before the call.
     */
    public void updateLeadsWide()
    {
        if (running) {
            tickCount++;
        }

        // Rows 0 to 5 form the left column, with offsets from 3.025 down to -2.475 in steps of 1.1
        // (four 0.275 steps), each lowered by bigSpacing, so row 0's baseline is 2.625.
        waveBuffer[1] = (leadHead[0] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[3] = (leadData[0] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[5] = (leadData[12] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[7] = (leadData[24] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[9] = (leadData[36] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[11] = (leadData[48] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[13] = (leadData[60] * amplitude * scaleFactor) + 3.025f - bigSpacing;

        waveBuffer[15] = (leadHead[1] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[17] = (leadData[1] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[19] = (leadData[13] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[21] = (leadData[25] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[23] = (leadData[37] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[25] = (leadData[49] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[27] = (leadData[61] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;

        waveBuffer[29] = (leadHead[2] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[31] = (leadData[2] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[33] = (leadData[14] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[35] = (leadData[26] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[37] = (leadData[38] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[39] = (leadData[50] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[41] = (leadData[62] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;

        waveBuffer[43] = (leadHead[3] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[45] = (leadData[3] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[47] = (leadData[15] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[49] = (leadData[27] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[51] = (leadData[39] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[53] = (leadData[51] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[55] = (leadData[63] * amplitude * scaleFactor) - 0.275f - bigSpacing;

        waveBuffer[57] = (leadHead[4] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[59] = (leadData[4] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[61] = (leadData[16] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[63] = (leadData[28] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[65] = (leadData[40] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[67] = (leadData[52] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[69] = (leadData[64] * amplitude * scaleFactor) - 1.375f - bigSpacing;

        waveBuffer[71] = (leadHead[5] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[73] = (leadData[5] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[75] = (leadData[17] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[77] = (leadData[29] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[79] = (leadData[41] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[81] = (leadData[53] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[83] = (leadData[65] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;

        // Rows 6 to 11 reuse the same six offsets with amplitudeY; drawScrollingRow shifts them
        // into the right column with scrollX2.
        waveBuffer[85] = (leadHead[6] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[87] = (leadData[6] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[89] = (leadData[18] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[91] = (leadData[30] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[93] = (leadData[42] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[95] = (leadData[54] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[97] = (leadData[66] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;

        waveBuffer[99] = (leadHead[7] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[101] = (leadData[7] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[103] = (leadData[19] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[105] = (leadData[31] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[107] = (leadData[43] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[109] = (leadData[55] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[111] = (leadData[67] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;

        waveBuffer[113] = (leadHead[8] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[115] = (leadData[8] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[117] = (leadData[20] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[119] = (leadData[32] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[121] = (leadData[44] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[123] = (leadData[56] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[125] = (leadData[68] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;

        waveBuffer[127] = (leadHead[9] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[129] = (leadData[9] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[131] = (leadData[21] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[133] = (leadData[33] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[135] = (leadData[45] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[137] = (leadData[57] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[139] = (leadData[69] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;

        waveBuffer[141] = (leadHead[10] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[143] = (leadData[10] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[145] = (leadData[22] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[147] = (leadData[34] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[149] = (leadData[46] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[151] = (leadData[58] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[153] = (leadData[70] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;

        waveBuffer[155] = (leadHead[11] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[157] = (leadData[11] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[159] = (leadData[23] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[161] = (leadData[35] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[163] = (leadData[47] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[165] = (leadData[59] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[167] = (leadData[71] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;

        // The last 12-sample frame, slots 60 to 71, becomes point 0 of the next strips.
        leadHead[0] = leadData[60];
        leadHead[1] = leadData[61];
        leadHead[2] = leadData[62];
        leadHead[3] = leadData[63];
        leadHead[4] = leadData[64];
        leadHead[5] = leadData[65];
        leadHead[6] = leadData[66];
        leadHead[7] = leadData[67];
        leadHead[8] = leadData[68];
        leadHead[9] = leadData[69];
        leadHead[10] = leadData[70];
        leadHead[11] = leadData[71];

        // Same deferred x rescale as in updateWaveform.
        if (targetSize != unitSize)
            recomputeGeometry();
    }

    /**
     * Draws calibrationLine translated left by 10.5 in colour 0,0,0,0, covering x from -21 to
     * -19.5 at depth -5; its position never changes.
     */
    public void drawFixedCalibration(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(-10.5f, 0f, -5f);
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(0, 0, 0, 0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(calibrationLine));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
    }

    /**
     * Draws one six-row column like drawScrollingRow, but both halves use scrollX0 and wrap at
     * 10.12 back to -9, so a row other than 0 draws rows 6 to 11 at the x where rows 0 to 5 would
     * go.
     */
    public void drawScrollingLeadRow(GL10 gl, int row) {
        gl.glLoadIdentity();
        gl.glTranslatef(scrollX0, 0f, -5f);
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(colorR, colorG, colorB, colorA);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(waveBuffer));
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (row == 0) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
        }
        else {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
        scrollX0 += unitSize * 6;
        if (scrollX0 >= 10.12f)
            scrollX0 = -9f;
    }

    /**
     * Produces the same 12-row positions and offsets as updateLeadsWide, including the leadHead
     * carry-over from slots 60 to 71.
     */
    public void updateLeadsNarrow()
    {
        if (running) {
            tickCount++;
        }

        waveBuffer[1] = (leadHead[0] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[3] = (leadData[0] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[5] = (leadData[12] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[7] = (leadData[24] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[9] = (leadData[36] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[11] = (leadData[48] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[13] = (leadData[60] * amplitude * scaleFactor) + 3.025f - bigSpacing;

        waveBuffer[15] = (leadHead[1] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[17] = (leadData[1] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[19] = (leadData[13] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[21] = (leadData[25] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[23] = (leadData[37] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[25] = (leadData[49] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[27] = (leadData[61] * amplitude * scaleFactor) + 1.9250001f - bigSpacing;

        waveBuffer[29] = (leadHead[2] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[31] = (leadData[2] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[33] = (leadData[14] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[35] = (leadData[26] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[37] = (leadData[38] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[39] = (leadData[50] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[41] = (leadData[62] * amplitude * scaleFactor) + 0.82500005f - bigSpacing;

        waveBuffer[43] = (leadHead[3] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[45] = (leadData[3] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[47] = (leadData[15] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[49] = (leadData[27] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[51] = (leadData[39] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[53] = (leadData[51] * amplitude * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[55] = (leadData[63] * amplitude * scaleFactor) - 0.275f - bigSpacing;

        waveBuffer[57] = (leadHead[4] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[59] = (leadData[4] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[61] = (leadData[16] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[63] = (leadData[28] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[65] = (leadData[40] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[67] = (leadData[52] * amplitude * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[69] = (leadData[64] * amplitude * scaleFactor) - 1.375f - bigSpacing;

        waveBuffer[71] = (leadHead[5] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[73] = (leadData[5] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[75] = (leadData[17] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[77] = (leadData[29] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[79] = (leadData[41] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[81] = (leadData[53] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[83] = (leadData[65] * amplitude * scaleFactor) - 2.4750001f - bigSpacing;

        waveBuffer[85] = (leadHead[6] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[87] = (leadData[6] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[89] = (leadData[18] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[91] = (leadData[30] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[93] = (leadData[42] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[95] = (leadData[54] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[97] = (leadData[66] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;

        waveBuffer[99] = (leadHead[7] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[101] = (leadData[7] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[103] = (leadData[19] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[105] = (leadData[31] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[107] = (leadData[43] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[109] = (leadData[55] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;
        waveBuffer[111] = (leadData[67] * amplitudeY * scaleFactor) + 1.9250001f - bigSpacing;

        waveBuffer[113] = (leadHead[8] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[115] = (leadData[8] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[117] = (leadData[20] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[119] = (leadData[32] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[121] = (leadData[44] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[123] = (leadData[56] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;
        waveBuffer[125] = (leadData[68] * amplitudeY * scaleFactor) + 0.82500005f - bigSpacing;

        waveBuffer[127] = (leadHead[9] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[129] = (leadData[9] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[131] = (leadData[21] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[133] = (leadData[33] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[135] = (leadData[45] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[137] = (leadData[57] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;
        waveBuffer[139] = (leadData[69] * amplitudeY * scaleFactor) - 0.275f - bigSpacing;

        waveBuffer[141] = (leadHead[10] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[143] = (leadData[10] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[145] = (leadData[22] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[147] = (leadData[34] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[149] = (leadData[46] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[151] = (leadData[58] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;
        waveBuffer[153] = (leadData[70] * amplitudeY * scaleFactor) - 1.375f - bigSpacing;

        waveBuffer[155] = (leadHead[11] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[157] = (leadData[11] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[159] = (leadData[23] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[161] = (leadData[35] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[163] = (leadData[47] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[165] = (leadData[59] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;
        waveBuffer[167] = (leadData[71] * amplitudeY * scaleFactor) - 2.4750001f - bigSpacing;

        leadHead[0] = leadData[60];
        leadHead[1] = leadData[61];
        leadHead[2] = leadData[62];
        leadHead[3] = leadData[63];
        leadHead[4] = leadData[64];
        leadHead[5] = leadData[65];
        leadHead[6] = leadData[66];
        leadHead[7] = leadData[67];
        leadHead[8] = leadData[68];
        leadHead[9] = leadData[69];
        leadHead[10] = leadData[70];
        leadHead[11] = leadData[71];

        if (targetSize != unitSize)
            recomputeGeometry();
    }

    /**
     * Draws all 18 rows (vertices 0 to 125) of the updateWaveform layout under one translation at
     * scrollX0, then advances by one strip width and wraps at 10.12 back to -9. The y values come
     * straight from waveBuffer, so updateWaveform must have run this frame for the strips to show
     * new data.
     */
    public void drawAllLeadRows(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(scrollX0, 0f, -5f);
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(colorR, colorG, colorB, colorA);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(waveBuffer));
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
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 84, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 91, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 98, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 105, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 112, 7);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 119, 7);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
        scrollX0 += unitSize * 6;
        if (scrollX0 >= 10.12f)
            scrollX0 = -9f;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // While stopped nothing is consumed, updated or drawn.
        if (!running)
            return;
        // Each watched setting is read once per frame into a local, and only the locals are used
        // below.
        int mode_tmp = TextMeshFactory.getMode();
        int variant_tmp = TextMeshFactory.getVariant();
        float unitSize_tmp = TextMeshFactory.getSizeStep();
        float baseAmplitude_ = TextMeshFactory.getOutlineWidth();
        float offsetY_ = TextMeshFactory.getOutlineOffset();
        boolean isReady_ = TextMeshFactory.isReady();
        int channelIndex_ = TextMeshFactory.getSelection();

        // Compares against targetSize, not unitSize, so a new step is noticed once here and
        // applied by recomputeGeometry inside the update call. A change to any of the five values
        // (step, both scales, ready flag, selection) forces a redraw; a change to the variant
        // alone does not, and rate is updated only together with them.
        if (targetSize != unitSize_tmp
                || baseAmplitude != baseAmplitude_
                || offsetY != offsetY_
                || shaded != isReady_
                || channelIndex != channelIndex_) {
            needsRedraw = Boolean.TRUE;
            baseAmplitude = baseAmplitude_;
            amplitude = baseAmplitude_;
            offsetY = offsetY_;
            amplitudeY = offsetY_;
            targetSize = unitSize_tmp;
            rate = variant_tmp;
            shaded = isReady_;
            channelIndex = channelIndex_;
        }
        mode = mode_tmp;
        // setStartQcom gets the full surface rectangle; the matching setEndQcom at the end of the
        // frame depends only on the second flag.
        if (isQualcomm && qcomEnabled) {
            GLJNILIB.setStartQcom(0, 0, viewWidth, viewHeight);
        }

        if (mode != 0) {
            // A redraw clears colour and depth, puts the strips at -9 and their eraser 0.4 ahead
            // at -8.6, and draws the 18 labels, label i with leadNames[i] and
            // TextMeshFactory.stepQuad(i+1).
            if (needsRedraw) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                Log.e("LeadChange", "<->" + mode);
                scrollX0 = -9.0f;
                scrollX1 = -8.6f;
                drawLabelTexture(gl, TextMeshFactory.stepQuad1, leadNames[0], 0);
                drawLabelTexture(gl, TextMeshFactory.stepQuad2, leadNames[1], 1);
                drawLabelTexture(gl, TextMeshFactory.stepQuad3, leadNames[2], 2);
                drawLabelTexture(gl, TextMeshFactory.stepQuad4, leadNames[3], 3);
                drawLabelTexture(gl, TextMeshFactory.stepQuad5, leadNames[4], 4);
                drawLabelTexture(gl, TextMeshFactory.stepQuad6, leadNames[5], 5);
                drawLabelTexture(gl, TextMeshFactory.stepQuad7, leadNames[6], 6);
                drawLabelTexture(gl, TextMeshFactory.stepQuad8, leadNames[7], 7);
                drawLabelTexture(gl, TextMeshFactory.stepQuad9, leadNames[8], 8);
                drawLabelTexture(gl, TextMeshFactory.stepQuad10, leadNames[9], 9);
                drawLabelTexture(gl, TextMeshFactory.stepQuad11, leadNames[10], 10);
                drawLabelTexture(gl, TextMeshFactory.stepQuad12, leadNames[11], 11);
                drawLabelTexture(gl, TextMeshFactory.stepQuad13, leadNames[12], 12);
                drawLabelTexture(gl, TextMeshFactory.stepQuad14, leadNames[13], 13);
                drawLabelTexture(gl, TextMeshFactory.stepQuad15, leadNames[14], 14);
                drawLabelTexture(gl, TextMeshFactory.stepQuad16, leadNames[15], 15);
                drawLabelTexture(gl, TextMeshFactory.stepQuad17, leadNames[16], 16);
                drawLabelTexture(gl, TextMeshFactory.stepQuad18, leadNames[17], 17);
                needsRedraw = Boolean.FALSE;
            }
            // Data is consumed and laid out before the gate, so the samples of warm-up frames are
            // used up and only carry over into leadHead.
            updateWaveform();
            // Warm-up gate: after a surface change tickCount restarts at 0, frames 1 to 4 sleep 5
            // ms, frame 5 posts MSG_DRAW_DONE, and drawing starts with frame 6; only frames where
            // running was true inside updateWaveform are counted.
            if (tickCount <= 5) {
                if (tickCount == 5) {
                    Log.e("MyRenderer", "" + tickCount);
                    Handler handler = GLView.handler;
                    if (handler != null) {
                        handler.obtainMessage(MSG_DRAW_DONE).sendToTarget();
                    }
                } else {
                    sleepMs(5);
                }
            } else {
                // The eraser goes first so this frame's strips land on top of the band it has just
                // cleared.
                drawCalibrationPulse(gl);
                drawAllLeadRows(gl);
            }
        } else {
            // Same steps as the branch above: redraw when flagged, update, then the warm-up gate
            // or the eraser and all 18 rows.
            if (needsRedraw) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                Log.e("LeadChange", "<->" + mode);
                scrollX0 = -9.0f;
                scrollX1 = -8.6f;
                drawLabelTexture(gl, TextMeshFactory.stepQuad1, leadNames[0], 0);
                drawLabelTexture(gl, TextMeshFactory.stepQuad2, leadNames[1], 1);
                drawLabelTexture(gl, TextMeshFactory.stepQuad3, leadNames[2], 2);
                drawLabelTexture(gl, TextMeshFactory.stepQuad4, leadNames[3], 3);
                drawLabelTexture(gl, TextMeshFactory.stepQuad5, leadNames[4], 4);
                drawLabelTexture(gl, TextMeshFactory.stepQuad6, leadNames[5], 5);
                drawLabelTexture(gl, TextMeshFactory.stepQuad7, leadNames[6], 6);
                drawLabelTexture(gl, TextMeshFactory.stepQuad8, leadNames[7], 7);
                drawLabelTexture(gl, TextMeshFactory.stepQuad9, leadNames[8], 8);
                drawLabelTexture(gl, TextMeshFactory.stepQuad10, leadNames[9], 9);
                drawLabelTexture(gl, TextMeshFactory.stepQuad11, leadNames[10], 10);
                drawLabelTexture(gl, TextMeshFactory.stepQuad12, leadNames[11], 11);
                drawLabelTexture(gl, TextMeshFactory.stepQuad13, leadNames[12], 12);
                drawLabelTexture(gl, TextMeshFactory.stepQuad14, leadNames[13], 13);
                drawLabelTexture(gl, TextMeshFactory.stepQuad15, leadNames[14], 14);
                drawLabelTexture(gl, TextMeshFactory.stepQuad16, leadNames[15], 15);
                drawLabelTexture(gl, TextMeshFactory.stepQuad17, leadNames[16], 16);
                drawLabelTexture(gl, TextMeshFactory.stepQuad18, leadNames[17], 17);
                needsRedraw = Boolean.FALSE;
            }
            updateWaveform();
            if (tickCount <= 5) {
                if (tickCount == 5) {
                    Log.e("MyRenderer", "" + tickCount);
                    Handler handler = GLView.handler;
                    if (handler != null) {
                        handler.obtainMessage(MSG_DRAW_DONE).sendToTarget();
                    }
                } else {
                    sleepMs(5);
                }
            } else {
                drawCalibrationPulse(gl);
                drawAllLeadRows(gl);
            }
        }
        // Closes the path opened by setStartQcom whenever the second vendor flag is set.
        if (qcomEnabled) {
            GLJNILIB.setEndQcom();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Repeats the state that onSurfaceCreated sets, so every surface change starts from the
        // same GL state and a cleared screen.
        setupGlState(gl);
        String vendor = gl.glGetString(GL10.GL_VENDOR);

        // The renderer string sets the second flag only under the first vendor checked: true for
        // the first list of seven renderer names, false for the second list of ten, and unchanged
        // for any other name, so it keeps its previous value, which starts as false.
        if (vendor.equals("Qualcomm"))
        {
            isQualcomm = true;
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            if (renderer.equals("Adreno (TM) 305")
                    || renderer.equals("Adreno (TM) 306")
                    || renderer.equals("Adreno (TM) 320")
                    || renderer.equals("Adreno (TM) 330")
                    || renderer.equals("Adreno (TM) 302")
                    || renderer.equals("Adreno (TM) 304")
                    || renderer.equals("Adreno (TM) 308")
            ) {
                qcomEnabled = true;
            }
            else if (renderer.equals("Adreno (TM) 405")
                    || renderer.equals("Adreno (TM) 406")
                    || renderer.equals("Adreno (TM) 418")
                    || renderer.equals("Adreno (TM) 420")
                    || renderer.equals("Adreno (TM) 430")
                    || renderer.equals("Adreno (TM) 505")
                    || renderer.equals("Adreno (TM) 506")
                    || renderer.equals("Adreno (TM) 510")
                    || renderer.equals("Adreno (TM) 530")
                    || renderer.equals("Adreno (TM) 540")) {
                qcomEnabled = false;
            }
        } else
            isQualcomm = false;

        // For any of the six listed vendor strings, the last matched by substring and the rest
        // exactly, GLJNILIB.setPreserveAttrib is called once per surface change.
        if (vendor.equals("ARM") ||
                vendor.equals("NVIDIA Corporation") ||
                vendor.equals("Qualcomm") ||
                vendor.equals("Intel") ||
                vendor.contains("Nexell")
                || vendor.equals("Imagination Technologies")
        )
            GLJNILIB.setPreserveAttrib();

        viewWidth = width;
        viewHeight = height;
        // Landscape (height below width) uses 1.708 * (w * 1340) / (h * 2048), about 1.987 at 1920
        // x 1080. Otherwise, square included, w * 1852 / (h * 1536), about 0.678 at 1080 x 1920
        // and 1.206 at 1000 x 1000.
        if ((height / (float) width) < 1.0f) {
            scaleFactor = 1.708f;
            scaleFactor = (1.708f * (viewWidth * 1340f)) / (viewHeight * 2048f);
        } else {
            scaleFactor = 1.0f;
            scaleFactor = (1.0f * (viewWidth * 1852f)) / (viewHeight * 1536f);
        }

        Log.e("w+h", width + "+" + height);

        // Each eraser starts 0.4 right of its strip in the right column (1.3 and 1.7) and the
        // lower band (-9 and -8.6); scrollX0 and scrollX1 are set again by onDrawFrame, since
        // needsRedraw is raised below.
        scrollX0 = -9.0f;
        scrollX1 = -10.5f;
        scrollX2 = 1.3f;
        scrollX3 = 1.7f;
        scrollX4 = -9.0f;
        scrollX5 = -8.6f;

        needsRedraw = Boolean.TRUE;
        gl.glViewport(0, 0, width, height);	// Reset The Current Viewport And Perspective Transformation
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // At the strips' depth of -5 the visible area spans x from -10.25 to 10.25 (2.05 * 5) and
        // y from -5 to 5; the rows' y range of about ±4.7 and the 10.12 wrap limit both fall
        // inside it.
        gl.glFrustumf(-2.05f, 2.05f, -1.0f, 1.0f, 1.0f, 10.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Restarts the warm-up gate in onDrawFrame.
        tickCount = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Raises needsRedraw and sets the GL state the traces depend on: a black clear colour that
        // the eraser quads match, 1.75-pixel smoothed lines, and a GL_LEQUAL depth test that lets
        // a later draw at the same depth cover an earlier one.
        needsRedraw = Boolean.TRUE;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT |
                GL10.GL_DEPTH_BUFFER_BIT);

        Log.e("MyRenderer", "onSurfaceCreated");
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClearDepthf(1.0f);
        gl.glLineWidth(1.75f);
        gl.glEnable(GL10.GL_DEPTH_TEST);//Depth Buffer 사용하도록 활성화
        gl.glDepthFunc(GL10.GL_LEQUAL);//GL_LEQUAL 들어오는 픽셀의 z값이 버퍼의 z값과 같거나 작은 경우 통과
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
    }

    /**
     * Draws part of the channel layout: 0 the left column at scrollX0, 1 the right column at
     * scrollX2, 2 the single sweepBuffer strip in blue at scrollX4. Each then advances its own
     * position by one strip width; the two columns wrap as in drawScrollingRow, and scrollX4 wraps
     * at 10 back to -9.
     */
    public void drawLeadChannel(GL10 gl, int in) {
        gl.glLoadIdentity();
        gl.glRotatef(0f, 1.0f, 0.0f, 0.0f);// 0,0,0 정면보이도록
        gl.glColor4f(colorR, colorG, colorB, colorA);
        FloatBuffer buffer = TextMeshFactory.toFloatBuffer(waveBuffer);
        FloatBuffer buffer2 = TextMeshFactory.toFloatBuffer(sweepBuffer);

        if (in == 0) {
            gl.glTranslatef(scrollX0, 0f, -5f);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
        } else if (in == 1) {
            gl.glTranslatef(scrollX2, 0f, -5f);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
        } else if (in == 2) {
            gl.glColor4f(0f, 0f, 1f, 1f);
            gl.glTranslatef(scrollX4, 0f, -5f);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer2);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (in == 0) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 7, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 14, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 21, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 28, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 35, 7);
        }
        else if (in == 1) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 42, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 49, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 56, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 63, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 70, 7);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 77, 7);
        }
        else if (in == 2) {
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 7);
        }
        // Leaves the current colour green after the draw; every strip and label draw sets its own
        // colour first, so the next trace does not pick it up.
        gl.glColor4f(0f, 1f, 0f, 1f);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFinish();
        if (in == 0) {
            scrollX0 += unitSize * 6;
            if (scrollX0 >= -0.3f)
                scrollX0 = -9f;
        }
        else if (in == 1) {
            scrollX2 += unitSize * 6;
            if (scrollX2 >= 10f)
                scrollX2 = 1.3f;
        }
        else if (in == 2) {
            scrollX4 += unitSize * 6;
            if (scrollX4 >= 10f)
                scrollX4 = -9f;
        }
    }

    /**
     * Like updateLeadsWide but with rows packed closer, 0.9625 apart (3.5 * 0.275) from 3.025 down
     * to -1.7875, and it also fills sweepBuffer with the row chosen by channelIndex, placed at
     * -2.75 - 0.4 = -3.15, below both columns.
     */
    public void updateLeadsWithChannel()
    {
        if (running) {
            tickCount++;
        }

        waveBuffer[1] = (leadHead[0] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[3] = (leadData[0] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[5] = (leadData[12] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[7] = (leadData[24] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[9] = (leadData[36] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[11] = (leadData[48] * amplitude * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[13] = (leadData[60] * amplitude * scaleFactor) + 3.025f - bigSpacing;

        waveBuffer[15] = (leadHead[1] * amplitude * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[17] = (leadData[1] * amplitude * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[19] = (leadData[13] * amplitude * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[21] = (leadData[25] * amplitude * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[23] = (leadData[37] * amplitude * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[25] = (leadData[49] * amplitude * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[27] = (leadData[61] * amplitude * scaleFactor) + 2.0625f - bigSpacing;

        waveBuffer[29] = (leadHead[2] * amplitude * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[31] = (leadData[2] * amplitude * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[33] = (leadData[14] * amplitude * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[35] = (leadData[26] * amplitude * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[37] = (leadData[38] * amplitude * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[39] = (leadData[50] * amplitude * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[41] = (leadData[62] * amplitude * scaleFactor) + 1.1f - bigSpacing;

        waveBuffer[43] = (leadHead[3] * amplitude * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[45] = (leadData[3] * amplitude * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[47] = (leadData[15] * amplitude * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[49] = (leadData[27] * amplitude * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[51] = (leadData[39] * amplitude * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[53] = (leadData[51] * amplitude * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[55] = (leadData[63] * amplitude * scaleFactor) + 0.1375f - bigSpacing;

        waveBuffer[57] = (leadHead[4] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[59] = (leadData[4] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[61] = (leadData[16] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[63] = (leadData[28] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[65] = (leadData[40] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[67] = (leadData[52] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[69] = (leadData[64] * amplitude * scaleFactor) - 0.82500005f - bigSpacing;

        waveBuffer[71] = (leadHead[5] * amplitude * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[73] = (leadData[5] * amplitude * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[75] = (leadData[17] * amplitude * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[77] = (leadData[29] * amplitude * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[79] = (leadData[41] * amplitude * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[81] = (leadData[53] * amplitude * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[83] = (leadData[65] * amplitude * scaleFactor) - 1.7875f - bigSpacing;

        waveBuffer[85] = (leadHead[6] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[87] = (leadData[6] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[89] = (leadData[18] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[91] = (leadData[30] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[93] = (leadData[42] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[95] = (leadData[54] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;
        waveBuffer[97] = (leadData[66] * amplitudeY * scaleFactor) + 3.025f - bigSpacing;

        waveBuffer[99] = (leadHead[7] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[101] = (leadData[7] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[103] = (leadData[19] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[105] = (leadData[31] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[107] = (leadData[43] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[109] = (leadData[55] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;
        waveBuffer[111] = (leadData[67] * amplitudeY * scaleFactor) + 2.0625f - bigSpacing;

        waveBuffer[113] = (leadHead[8] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[115] = (leadData[8] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[117] = (leadData[20] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[119] = (leadData[32] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[121] = (leadData[44] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[123] = (leadData[56] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;
        waveBuffer[125] = (leadData[68] * amplitudeY * scaleFactor) + 1.1f - bigSpacing;

        waveBuffer[127] = (leadHead[9] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[129] = (leadData[9] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[131] = (leadData[21] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[133] = (leadData[33] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[135] = (leadData[45] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[137] = (leadData[57] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;
        waveBuffer[139] = (leadData[69] * amplitudeY * scaleFactor) + 0.1375f - bigSpacing;

        waveBuffer[141] = (leadHead[10] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[143] = (leadData[10] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[145] = (leadData[22] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[147] = (leadData[34] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[149] = (leadData[46] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[151] = (leadData[58] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;
        waveBuffer[153] = (leadData[70] * amplitudeY * scaleFactor) - 0.82500005f - bigSpacing;

        waveBuffer[155] = (leadHead[11] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[157] = (leadData[11] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[159] = (leadData[23] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[161] = (leadData[35] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[163] = (leadData[47] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[165] = (leadData[59] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;
        waveBuffer[167] = (leadData[71] * amplitudeY * scaleFactor) - 1.7875f - bigSpacing;

        // the selected channel drawn once more below the grid
        sweepBuffer[1] = (leadHead[channelIndex] * amplitude * scaleFactor) - 2.75f - bigSpacing;
        sweepBuffer[3] = (leadData[channelIndex] * amplitude * scaleFactor) - 2.75f - bigSpacing;
        sweepBuffer[5] = (leadData[channelIndex + 12] * amplitude * scaleFactor) - 2.75f - bigSpacing;
        sweepBuffer[7] = (leadData[channelIndex + 24] * amplitude * scaleFactor) - 2.75f - bigSpacing;
        sweepBuffer[9] = (leadData[channelIndex + 36] * amplitude * scaleFactor) - 2.75f - bigSpacing;
        sweepBuffer[11] = (leadData[channelIndex + 48] * amplitude * scaleFactor) - 2.75f - bigSpacing;
        sweepBuffer[13] = (leadData[channelIndex + 60] * amplitude * scaleFactor) - 2.75f - bigSpacing;

        // leadHead is updated only after sweepBuffer has read leadHead[channelIndex], so the extra
        // strip also starts from the previous frame's last sample.
        leadHead[0] = leadData[60];
        leadHead[1] = leadData[61];
        leadHead[2] = leadData[62];
        leadHead[3] = leadData[63];
        leadHead[4] = leadData[64];
        leadHead[5] = leadData[65];
        leadHead[6] = leadData[66];
        leadHead[7] = leadData[67];
        leadHead[8] = leadData[68];
        leadHead[9] = leadData[69];
        leadHead[10] = leadData[70];
        leadHead[11] = leadData[71];

        if (targetSize != unitSize)
            recomputeGeometry();
    }

    /**
     * Called from onSurfaceChanged; clears the buffers and sets the same hints, clear colour,
     * depth and line state as onSurfaceCreated, so the two have to be changed together.
     */
    public void setupGlState(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT |
                GL10.GL_DEPTH_BUFFER_BIT);
        Log.e("MyRenderer", "onSet");
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClearDepthf(1.0f);
        gl.glLineWidth(1.75f);
        gl.glEnable(GL10.GL_DEPTH_TEST);//Depth Buffer 사용하도록 활성화
        gl.glDepthFunc(GL10.GL_LEQUAL);//GL_LEQUAL 들어오는 픽셀의 z값이 버퍼의 z값과 같거나 작은 경우 통과
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
    }

    // Rebuilds the x coordinates of all buffers for the new unit size.
    public void recomputeGeometry() {
        // Making unitSize equal targetSize stops the update methods calling this again until the
        // step changes.
        unitSize = targetSize;
        // i steps over the 18 rows, 14 floats each (i = 0, 14, ..., 238), and only x slots are
        // written; point 3's x at i + 6 is 0 for any step, so it is left alone. For u = 0.1 each
        // row's x becomes -0.3, -0.2, -0.1, 0, 0.1, 0.2, 0.3.
        for (int i = 0; i < 18 * 7 * 2; i += 7 * 2)
        {
            waveBuffer[i] = -3 * unitSize;
            waveBuffer[i + 2] = -2 * unitSize;
            waveBuffer[i + 4] = -unitSize;
            waveBuffer[i + 8] = unitSize;
            waveBuffer[i + 10] = 2 * unitSize;
            waveBuffer[i + 12] = unitSize * 3;
        }
        // The channel strip gets the same seven x values as a waveBuffer row, so it lines up with
        // the columns when drawn at the same position.
        sweepBuffer[0] = -3 * unitSize;
        sweepBuffer[2] = -2 * unitSize;
        sweepBuffer[4] = -unitSize;
        sweepBuffer[8] = unitSize;
        sweepBuffer[10] = 2 * unitSize;
        sweepBuffer[12] = 3 * unitSize;
        // The eraser quads keep a 12u width, twice a strip, and their y values stay as built;
        // calibrationLine has no unitSize term and is not touched.
        gridLine[0] = -6 * unitSize;
        gridLine[2] = 6 * unitSize;
        gridLine[4] = 6 * unitSize;
        gridLine[6] = -6 * unitSize;
        gridLine[8] = 6 * unitSize;
        gridLine[10] = -6 * unitSize;
        leadBufferA[0] = -6 * unitSize;
        leadBufferA[2] = 6 * unitSize;
        leadBufferA[4] = 6 * unitSize;
        leadBufferA[6] = -6 * unitSize;
        leadBufferA[8] = 6 * unitSize;
        leadBufferA[10] = -6 * unitSize;
        leadBufferB[0] = -6 * unitSize;
        leadBufferB[2] = 6 * unitSize;
        leadBufferB[4] = 6 * unitSize;
        leadBufferB[6] = -6 * unitSize;
        leadBufferB[8] = 6 * unitSize;
        leadBufferB[10] = -6 * unitSize;
    }
}
