/*
 * Renders 15 lead traces as a left-to-right sweep on a GLSurfaceView. Each frame, onDrawFrame
 * reads display settings from TextMeshFactory and, when a redraw is pending, clears the screen and
 * redraws the lead labels. updateVertices then takes 90 shorts (6 steps × 15 leads) from the
 * shared queue into samples and rebuilds the y coordinates of waveVerts. drawCalibrationTrace
 * paints a black bar and drawWaveform draws one 6-step strip per lead; both then move right by 6 ×
 * unitWidth and wrap, so the picture builds up across frames because the colour buffer is cleared
 * only on redraw and surface setup. lastSamples carries each lead's newest value into the next
 * strip so the strips join, and onSurfaceChanged sets the projection, resets the warmup count and
 * picks the GPU-specific native calls.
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
 * EcgRenderer – the OpenGL ES 1.x renderer that draws 15 ECG trace rows.
 *
 * Samples are read from a ConcurrentLinkedQueue<Short>, which is drained
 * each frame. Each trace row has a text label drawn next to it.
 */
public class EcgRenderer implements GLSurfaceView.Renderer {

    private GLJNILIB nativeLib;

    /**
     * Refreshed from TextMeshFactory on every frame, but only used in the log line written when
     * the labels are redrawn.
     */
    private int mode             = TextMeshFactory.getMode();

    /**
     * Row k (0 to 14) has its baseline at lineHeight * (14 - 2k) - pad, so rows sit 0.65 apart;
     * the top row is at 4.5, row 7 at -0.05 and the bottom row at -4.6.
     */
    private final float lineHeight     = 0.325F;   // half the vertical gap between trace rows
    /**
     * Size of one polled group: a group holds one value per lead, so lead k of group g sits at
     * samples[g * 15 + k].
     */
    private final int   samplesPerLead = 15;       // values per polled group, one for each lead
    /**
     * Subtracted from every row baseline, which shifts all 15 traces down by 0.05.
     */
    private final float pad            = 0.05F;

    /**
     * Horizontal distance between adjacent vertices of a trace; one strip of 7 vertices spans 6 *
     * unitWidth, which is also how far the sweep moves per frame.
     */
    private float unitWidth      = TextMeshFactory.getSizeStep();
    /**
     * Vertical gain for rows 0 to 5; gainB on the next line covers rows 6 to 14. Both are replaced
     * on the GL thread as soon as onDrawFrame sees a changed setting.
     */
    private float gainA          = TextMeshFactory.getOutlineWidth();
    private float gainB          = TextMeshFactory.getOutlineOffset();

    /**
     * viewWidth and viewHeight are only passed to setStartQcom. frameCount counts the frames
     * updateVertices handled while running since the last surface change, and it gates the warmup
     * in onDrawFrame.
     */
    private int viewWidth, viewHeight, frameCount;
    private float rhythmX;        // x position of the waveform sweep
    private float calibrationX;   // x position of the black erase bar
    private float scale;          // aspect-ratio / viewport correction
    /**
     * Volatile so that a setRunning(false) made on another thread is seen by the wait loop in
     * drainSamples, which otherwise never leaves.
     */
    private volatile boolean running;
    /**
     * When true, the next onDrawFrame clears the screen, resets both sweep positions and redraws
     * all labels. It is set by surface creation, surface change, setRunning(true) and any detected
     * settings change.
     */
    private Boolean redrawPending = Boolean.TRUE;
    /**
     * Last value of TextMeshFactory.isReady(); a flip in either direction forces a redraw.
     */
    private boolean lastFlag      = false;
    /**
     * Latest size step read from TextMeshFactory. It only becomes unitWidth through applyUnitWidth
     * at the end of updateVertices, so the x layout never changes while the y values are being
     * rebuilt.
     */
    private float pendingUnitWidth = TextMeshFactory.getSizeStep();
    /**
     * lastGainA and lastGainB hold the gains seen on the previous frame and exist only for change
     * detection in onDrawFrame.
     */
    private float lastGainA        = TextMeshFactory.getOutlineWidth();
    private float lastGainB        = TextMeshFactory.getOutlineOffset();

    /**
     * Trace colour used only by drawWaveform; it defaults to yellow (1, 1, 0.2) at full alpha.
     */
    private float colorR = 1.0F, colorG = 1.0F, colorB = 0.2F, colorA = 1.0F;

    /**
     * Reallocated as a new direct buffer on every drawLabel call, together with texCoordBuffer.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    // Latest sample received for each of the 15 leads (carried across frames).
    private short[] lastSamples = new short[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // Freshly polled samples: 6 sample steps x 15 leads, flattened.
    private short[] samples = new short[90];

    /**
     * Single id slot reused by every drawLabel call, which generates and deletes its texture
     * within the same call.
     */
    private int[] textureIds = new int[1];

    // Incoming samples; only read from here.
    private ConcurrentLinkedQueue<Short> sampleQueue;

    // Vertex arrays, rebuilt for the current size configuration.
    private float[] calibrationVerts;  // black quad covering the left edge
    private float[] pulseVerts;        // black erase bar, scaled to unitWidth
    /**
     * Trace k, vertex j keeps x at index 14k + 2j and y at index 14k + 2j + 1.
     */
    private float[] waveVerts;         // 15 traces x 7 vertices, each x2 (x, y)

    // Lead names drawn as labels.
    private String[] leadLabels = { "Ⅰ", "Ⅱ", "Ⅲ", "aVR", "aVL", "aVF",
                                    "V1", "V2", "V3", "V4", "V5", "V6", "V3R", "V4R", "V5R" };

    // Frames to wait after start/resize before drawing starts.
    private final int warmupFrames = 5;

    // Qualcomm GPU detection; useQcomSync enables the setStartQcom/setEndQcom calls.
    private boolean qcomSync    = false;
    /**
     * Only assigned inside the Qualcomm branch of onSurfaceChanged. A renderer string outside the
     * listed Adreno names leaves it at its previous value, which is false unless it was set
     * earlier.
     */
    private boolean useQcomSync = false;

    /**
     * Builds the vertex arrays from the unitWidth read at field initialisation. The y values of
     * waveVerts stay 0 until the first updateVertices.
     */
    public EcgRenderer() {
        calibrationVerts = new float[]{ -10.5F, 6.0F, -9.0F, 6.0F, -9.0F, -6.0F,
                                        -10.5F, 6.0F, -9.0F, -6.0F, -10.5F, -6.0F };
        // Two triangles forming a quad 12 * unitWidth wide and 12 tall around the translation
        // point, which is twice the width of one trace strip.
        pulseVerts = new float[]{ -6.0F * unitWidth, 6.0F, 6.0F * unitWidth, 6.0F, 6.0F * unitWidth, -6.0F,
                                  -6.0F * unitWidth, 6.0F, 6.0F * unitWidth, -6.0F, -6.0F * unitWidth, -6.0F };
        // Each trace row: 7 vertices spaced by unitWidth, y filled in by updateVertices().
        waveVerts = new float[210];
        // Steps 14 floats per trace and writes only the x slots; with unitWidth 0.1 the seven x
        // values are -0.3, -0.2, -0.1, 0, 0.1, 0.2 and 0.3.
        for (int i = 0; i < 210; i += 14) {
            waveVerts[i]      = -3.0F * unitWidth;
            waveVerts[i + 2]  = -2.0F * unitWidth;
            waveVerts[i + 4]  = -unitWidth;
            waveVerts[i + 6]  = 0.0F;
            waveVerts[i + 8]  = unitWidth;
            waveVerts[i + 10] = 2.0F * unitWidth;
            waveVerts[i + 12] = 3.0F * unitWidth;
        }
    }

    /**
     * An interrupt only prints the stack trace and ends the wait early; the frame then carries on
     * as usual.
     */
    private void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls 6 groups of {@code samplesPerLead} samples (one per lead) from
     * the queue. While the queue is empty it keeps waiting, until data
     * arrives, the renderer stops, or the queue is removed.
     */
    private void drainSamples() {
        // Despite its name, this counts groups (0 to 5), not leads.
        int lead = 0;
        // The wait has no sleep between checks, so onDrawFrame stays on the GL thread until all 6
        // groups are read, running turns false or the queue is set to null.
        while (lead < 6 && running) {
            // Snapshot, so the null check and the polls in one pass use the same queue even if
            // setSampleQueue replaces it meanwhile.
            ConcurrentLinkedQueue<Short> queue = sampleQueue;
            if (queue != null && !queue.isEmpty()) {
                // Also checks running, so a stop part-way through a group ends the drain; the
                // unfilled slots keep the values from the previous frame.
                for (int i = 0; i < samplesPerLead && running; i++) {
                    Short s = queue.poll();
                    // When poll returns null at i > 0, the i-- below cancels the loop's i++ and
                    // the same slot is tried again. At i == 0 a null is not retried, so slot 0 of
                    // that group keeps its old value.
                    if (s != null) {
                        samples[lead * samplesPerLead + i] = s;
                    } else if (i > 0) {
                        // Queue ran dry mid-group - retry this slot.
                        i--;
                    }
                }
                // The group counts as done here even if the inner loop ended early because running
                // dropped.
                lead++;
                continue;
            }
            // A non-null but empty queue falls through and is checked again at once; only removing
            // the queue ends the wait without data.
            if (sampleQueue == null) {
                break;
            }
        }
    }

    /**
     * Rebuilds the y coordinates of {@link #waveVerts} from the latest
     * samples. The top 6 rows are scaled by {@link #gainA}, the bottom 9
     * by {@link #gainB}.
     */
    public void updateVertices() {
        // updateVertices only drains and counts frames while running; otherwise it rebuilds the y
        // values from the samples already held.
        if (running) {
            drainSamples();
            frameCount++;
        }

        // 15 traces x 7 vertices each = 105 vertices (x, y); each trace
        // starts at the last sample of the previous frame.
        waveVerts[1 + 0 * 2] = lastSamples[0] * gainA * scale + lineHeight * 14 - pad;
        // Worked example for trace 0: the baseline is 0.325 * 14 - 0.05 = 4.5, so a sample of 100
        // with gainA 0.01 and scale 1.0 gives y = 5.5.
        waveVerts[1 + 1 * 2] = samples[0] * gainA * scale + lineHeight * 14 - pad;
        waveVerts[1 + 2 * 2] = samples[15] * gainA * scale + lineHeight * 14 - pad;
        waveVerts[1 + 3 * 2] = samples[30] * gainA * scale + lineHeight * 14 - pad;
        waveVerts[1 + 4 * 2] = samples[45] * gainA * scale + lineHeight * 14 - pad;
        waveVerts[1 + 5 * 2] = samples[60] * gainA * scale + lineHeight * 14 - pad;
        waveVerts[1 + 6 * 2] = samples[75] * gainA * scale + lineHeight * 14 - pad;
 
        // Row 1 baseline: 0.325 * 12 - 0.05 = 3.85.
        waveVerts[1 + 7 * 2]  = lastSamples[1] * gainA * scale + lineHeight * 12 - pad;
        waveVerts[1 + 8 * 2]  = samples[1] * gainA * scale + lineHeight * 12 - pad;
        waveVerts[1 + 9 * 2]  = samples[16] * gainA * scale + lineHeight * 12 - pad;
        waveVerts[1 + 10 * 2] = samples[31] * gainA * scale + lineHeight * 12 - pad;
        waveVerts[1 + 11 * 2] = samples[46] * gainA * scale + lineHeight * 12 - pad;
        waveVerts[1 + 12 * 2] = samples[61] * gainA * scale + lineHeight * 12 - pad;
        waveVerts[1 + 13 * 2] = samples[76] * gainA * scale + lineHeight * 12 - pad;
 
        waveVerts[1 + 14 * 2] = lastSamples[2] * gainA * scale + lineHeight * 10 - pad;
        waveVerts[1 + 15 * 2] = samples[2] * gainA * scale + lineHeight * 10 - pad;
        waveVerts[1 + 16 * 2] = samples[17] * gainA * scale + lineHeight * 10 - pad;
        waveVerts[1 + 17 * 2] = samples[32] * gainA * scale + lineHeight * 10 - pad;
        waveVerts[1 + 18 * 2] = samples[47] * gainA * scale + lineHeight * 10 - pad;
        waveVerts[1 + 19 * 2] = samples[62] * gainA * scale + lineHeight * 10 - pad;
        waveVerts[1 + 20 * 2] = samples[77] * gainA * scale + lineHeight * 10 - pad;
 
        waveVerts[1 + 21 * 2] = lastSamples[3] * gainA * scale + lineHeight * 8 - pad;
        waveVerts[1 + 22 * 2] = samples[3] * gainA * scale + lineHeight * 8 - pad;
        waveVerts[1 + 23 * 2] = samples[18] * gainA * scale + lineHeight * 8 - pad;
        waveVerts[1 + 24 * 2] = samples[33] * gainA * scale + lineHeight * 8 - pad;
        waveVerts[1 + 25 * 2] = samples[48] * gainA * scale + lineHeight * 8 - pad;
        waveVerts[1 + 26 * 2] = samples[63] * gainA * scale + lineHeight * 8 - pad;
        waveVerts[1 + 27 * 2] = samples[78] * gainA * scale + lineHeight * 8 - pad;
 
        waveVerts[1 + 28 * 2] = lastSamples[4] * gainA * scale + lineHeight * 6 - pad;
        waveVerts[1 + 29 * 2] = samples[4] * gainA * scale + lineHeight * 6 - pad;
        waveVerts[1 + 30 * 2] = samples[19] * gainA * scale + lineHeight * 6 - pad;
        waveVerts[1 + 31 * 2] = samples[34] * gainA * scale + lineHeight * 6 - pad;
        waveVerts[1 + 32 * 2] = samples[49] * gainA * scale + lineHeight * 6 - pad;
        waveVerts[1 + 33 * 2] = samples[64] * gainA * scale + lineHeight * 6 - pad;
        waveVerts[1 + 34 * 2] = samples[79] * gainA * scale + lineHeight * 6 - pad;
 
        waveVerts[1 + 35 * 2] = lastSamples[5] * gainA * scale + lineHeight * 4 - pad;
        waveVerts[1 + 36 * 2] = samples[5] * gainA * scale + lineHeight * 4 - pad;
        waveVerts[1 + 37 * 2] = samples[20] * gainA * scale + lineHeight * 4 - pad;
        waveVerts[1 + 38 * 2] = samples[35] * gainA * scale + lineHeight * 4 - pad;
        waveVerts[1 + 39 * 2] = samples[50] * gainA * scale + lineHeight * 4 - pad;
        waveVerts[1 + 40 * 2] = samples[65] * gainA * scale + lineHeight * 4 - pad;
        waveVerts[1 + 41 * 2] = samples[80] * gainA * scale + lineHeight * 4 - pad;
 
        // From row 6 on, values are scaled by gainB; this row's baseline is 0.325 * 2 - 0.05 =
        // 0.6.
        waveVerts[1 + 42 * 2] = lastSamples[6] * gainB * scale + lineHeight * 2 - pad;
        waveVerts[1 + 43 * 2] = samples[6] * gainB * scale + lineHeight * 2 - pad;
        waveVerts[1 + 44 * 2] = samples[21] * gainB * scale + lineHeight * 2 - pad;
        waveVerts[1 + 45 * 2] = samples[36] * gainB * scale + lineHeight * 2 - pad;
        waveVerts[1 + 46 * 2] = samples[51] * gainB * scale + lineHeight * 2 - pad;
        waveVerts[1 + 47 * 2] = samples[66] * gainB * scale + lineHeight * 2 - pad;
        waveVerts[1 + 48 * 2] = samples[81] * gainB * scale + lineHeight * 2 - pad;
 
        // Row 7 sits at the vertical centre, with a baseline of -0.05.
        waveVerts[1 + 49 * 2] = lastSamples[7] * gainB * scale + lineHeight * 0 - pad;
        waveVerts[1 + 50 * 2] = samples[7] * gainB * scale + lineHeight * 0 - pad;
        waveVerts[1 + 51 * 2] = samples[22] * gainB * scale + lineHeight * 0 - pad;
        waveVerts[1 + 52 * 2] = samples[37] * gainB * scale + lineHeight * 0 - pad;
        waveVerts[1 + 53 * 2] = samples[52] * gainB * scale + lineHeight * 0 - pad;
        waveVerts[1 + 54 * 2] = samples[67] * gainB * scale + lineHeight * 0 - pad;
        waveVerts[1 + 55 * 2] = samples[82] * gainB * scale + lineHeight * 0 - pad;
 
        waveVerts[1 + 56 * 2] = lastSamples[8] * gainB * scale - lineHeight * 2 - pad;
        waveVerts[1 + 57 * 2] = samples[8] * gainB * scale - lineHeight * 2 - pad;
        waveVerts[1 + 58 * 2] = samples[23] * gainB * scale - lineHeight * 2 - pad;
        waveVerts[1 + 59 * 2] = samples[38] * gainB * scale - lineHeight * 2 - pad;
        waveVerts[1 + 60 * 2] = samples[53] * gainB * scale - lineHeight * 2 - pad;
        waveVerts[1 + 61 * 2] = samples[68] * gainB * scale - lineHeight * 2 - pad;
        waveVerts[1 + 62 * 2] = samples[83] * gainB * scale - lineHeight * 2 - pad;
 
        waveVerts[1 + 63 * 2] = lastSamples[9] * gainB * scale - lineHeight * 4 - pad;
        waveVerts[1 + 64 * 2] = samples[9] * gainB * scale - lineHeight * 4 - pad;
        waveVerts[1 + 65 * 2] = samples[24] * gainB * scale - lineHeight * 4 - pad;
        waveVerts[1 + 66 * 2] = samples[39] * gainB * scale - lineHeight * 4 - pad;
        waveVerts[1 + 67 * 2] = samples[54] * gainB * scale - lineHeight * 4 - pad;
        waveVerts[1 + 68 * 2] = samples[69] * gainB * scale - lineHeight * 4 - pad;
        waveVerts[1 + 69 * 2] = samples[84] * gainB * scale - lineHeight * 4 - pad;
 
        waveVerts[1 + 70 * 2] = lastSamples[10] * gainB * scale - lineHeight * 6 - pad;
        waveVerts[1 + 71 * 2] = samples[10] * gainB * scale - lineHeight * 6 - pad;
        waveVerts[1 + 72 * 2] = samples[25] * gainB * scale - lineHeight * 6 - pad;
        waveVerts[1 + 73 * 2] = samples[40] * gainB * scale - lineHeight * 6 - pad;
        waveVerts[1 + 74 * 2] = samples[55] * gainB * scale - lineHeight * 6 - pad;
        waveVerts[1 + 75 * 2] = samples[70] * gainB * scale - lineHeight * 6 - pad;
        waveVerts[1 + 76 * 2] = samples[85] * gainB * scale - lineHeight * 6 - pad;
 
        waveVerts[1 + 77 * 2] = lastSamples[11] * gainB * scale - lineHeight * 8 - pad;
        waveVerts[1 + 78 * 2] = samples[11] * gainB * scale - lineHeight * 8 - pad;
        waveVerts[1 + 79 * 2] = samples[26] * gainB * scale - lineHeight * 8 - pad;
        waveVerts[1 + 80 * 2] = samples[41] * gainB * scale - lineHeight * 8 - pad;
        waveVerts[1 + 81 * 2] = samples[56] * gainB * scale - lineHeight * 8 - pad;
        waveVerts[1 + 82 * 2] = samples[71] * gainB * scale - lineHeight * 8 - pad;
        waveVerts[1 + 83 * 2] = samples[86] * gainB * scale - lineHeight * 8 - pad;
 
        waveVerts[1 + 84 * 2] = lastSamples[12] * gainB * scale - lineHeight * 10 - pad;
        waveVerts[1 + 85 * 2] = samples[12] * gainB * scale - lineHeight * 10 - pad;
        waveVerts[1 + 86 * 2] = samples[27] * gainB * scale - lineHeight * 10 - pad;
        waveVerts[1 + 87 * 2] = samples[42] * gainB * scale - lineHeight * 10 - pad;
        waveVerts[1 + 88 * 2] = samples[57] * gainB * scale - lineHeight * 10 - pad;
        waveVerts[1 + 89 * 2] = samples[72] * gainB * scale - lineHeight * 10 - pad;
        waveVerts[1 + 90 * 2] = samples[87] * gainB * scale - lineHeight * 10 - pad;
 
        waveVerts[1 + 91 * 2] = lastSamples[13] * gainB * scale - lineHeight * 12 - pad;
        waveVerts[1 + 92 * 2] = samples[13] * gainB * scale - lineHeight * 12 - pad;
        waveVerts[1 + 93 * 2] = samples[28] * gainB * scale - lineHeight * 12 - pad;
        waveVerts[1 + 94 * 2] = samples[43] * gainB * scale - lineHeight * 12 - pad;
        waveVerts[1 + 95 * 2] = samples[58] * gainB * scale - lineHeight * 12 - pad;
        waveVerts[1 + 96 * 2] = samples[73] * gainB * scale - lineHeight * 12 - pad;
        waveVerts[1 + 97 * 2] = samples[88] * gainB * scale - lineHeight * 12 - pad;
 
        // Bottom row, with a baseline of -0.325 * 14 - 0.05 = -4.6.
        waveVerts[1 + 98 * 2]  = lastSamples[14] * gainB * scale - lineHeight * 14 - pad;
        waveVerts[1 + 99 * 2]  = samples[14] * gainB * scale - lineHeight * 14 - pad;
        waveVerts[1 + 100 * 2] = samples[29] * gainB * scale - lineHeight * 14 - pad;
        waveVerts[1 + 101 * 2] = samples[44] * gainB * scale - lineHeight * 14 - pad;
        waveVerts[1 + 102 * 2] = samples[59] * gainB * scale - lineHeight * 14 - pad;
        waveVerts[1 + 103 * 2] = samples[74] * gainB * scale - lineHeight * 14 - pad;
        waveVerts[1 + 104 * 2] = samples[89] * gainB * scale - lineHeight * 14 - pad;

        // Remember the last sample per lead so the trace stays continuous.
        lastSamples[0]  = samples[75];
        // samples[75 + k] is lead k's value from group 5, the newest in this frame. Next frame it
        // becomes vertex 0 of lead k, which lands on this frame's vertex 6 because the sweep moves
        // exactly 6 * unitWidth.
        lastSamples[1]  = samples[76];
        lastSamples[2]  = samples[77];
        lastSamples[3]  = samples[78];
        lastSamples[4]  = samples[79];
        lastSamples[5]  = samples[80];
        lastSamples[6]  = samples[81];
        lastSamples[7]  = samples[82];
        lastSamples[8]  = samples[83];
        lastSamples[9]  = samples[84];
        lastSamples[10] = samples[85];
        lastSamples[11] = samples[86];
        lastSamples[12] = samples[87];
        lastSamples[13] = samples[88];
        lastSamples[14] = samples[89];

        // A changed width is applied after the y rebuild, so drawWaveform in this same frame
        // already uses the new x spacing and the new sweep step.
        if (pendingUnitWidth != unitWidth) {
            applyUnitWidth();
        }
    }

    /**
     * Values are stored as given and take effect at the next drawWaveform.
     */
    public void setColor(float r, float g, float b, float a) {
        colorR = r;
        colorG = g;
        colorB = b;
        colorA = a;
    }

    /**
     * Passing null makes drainSamples stop waiting and return with the samples left unchanged.
     */
    public void setSampleQueue(ConcurrentLinkedQueue<Short> queue) {
        this.sampleQueue = queue;
    }

    /** Draws the black bar that erases the old trace ahead of the sweep. */
    public void drawCalibrationTrace(GL10 gl) {
        gl.glLoadIdentity();
        // Uses the same z of -5.0 as the traces. Because the screen is not cleared between frames,
        // this black quad overwrites the previous sweep's pixels just where new traces will be
        // drawn.
        gl.glTranslatef(calibrationX, 0.0F, -5.0F);
        gl.glRotatef(0.0F, 1.0F, 0.0F, 0.0F);
        gl.glColor4f(0.0F, 0.0F, 0.0F, 0.0F);
        gl.glVertexPointer(2, gl.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(pulseVerts));
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);
        gl.glDrawArrays(gl.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(gl.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(gl.GL_VERTEX_ARRAY);
        gl.glFinish();
        // Moves in step with drawWaveform. The wrap point 10.12 lies just inside the visible
        // half-width at z = -5, which is 2.05 * 5 = 10.25.
        calibrationX += 6.0F * unitWidth;
        if (calibrationX >= 10.12F) {
            calibrationX = -9.0F;
        }
    }

    /**
     * Draws a single lead label into the given texture tile region.
     * Called once per lead from {@link #onDrawFrame} when a redraw is pending.
     */
    public void drawLabel(GL10 gl, float[] rect, String label, int index) {
        // Each call builds a new bitmap and texture, draws the quad once, then recycles the bitmap
        // and deletes the texture. The label stays visible only because the colour buffer is not
        // cleared until the next redraw.
        Bitmap bmp = TextMeshFactory.createTextBitmap(label, index);
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gl.glEnable(gl.GL_TEXTURE_2D);
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
        GLUtils.texImage2D(gl.GL_TEXTURE_2D, 0, bmp, 0);
        gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
        gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_LINEAR);
        gl.glLoadIdentity();
        // Four bytes per float, in native byte order as GL client arrays require.
        ByteBuffer vbb = ByteBuffer.allocateDirect(rect.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(rect);
        vertexBuffer.position(0);
        ByteBuffer tbb = ByteBuffer.allocateDirect(TextMeshFactory.cursorQuad.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(TextMeshFactory.cursorQuad);
        texCoordBuffer.position(0);
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);
        gl.glEnableClientState(gl.GL_TEXTURE_COORD_ARRAY);
        // Placed at z -5.1, just behind the traces at -5.0, so with the LEQUAL depth test the
        // traces and the erase bar win where they overlap a label.
        gl.glTranslatef(0.0F, 0.0F, -5.1F);
        // rect is read as 3 floats per vertex and drawn as a 4-vertex triangle strip, so each
        // label quad needs at least 12 floats and cursorQuad at least 8.
        gl.glVertexPointer(3, gl.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, gl.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(gl.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(gl.GL_VERTEX_ARRAY);
        gl.glDisableClientState(gl.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(gl.GL_TEXTURE_2D);
        gl.glFinish();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        gl.glDeleteTextures(1, textureIds, 0);
    }

    public void setRunning(boolean running) {
        // redrawPending follows running: starting forces a clear and a label redraw on the next
        // frame, and stopping cancels any pending redraw. frameCount is not reset here.
        this.running = running;
        this.redrawPending = Boolean.valueOf(running);
    }

    /** Applies a new pending {@code unitWidth} to the trace layout. */
    public void applyUnitWidth() {
        // The loop skips i + 6 because the middle vertex stays at x = 0 for every width.
        unitWidth = pendingUnitWidth;
        for (int i = 0; i < 210; i += 14) {
            waveVerts[i]      = -3.0F * unitWidth;
            waveVerts[i + 2]  = -2.0F * unitWidth;
            waveVerts[i + 4]  = -unitWidth;
            waveVerts[i + 8]  = unitWidth;
            waveVerts[i + 10] = 2.0F * unitWidth;
            waveVerts[i + 12] = 3.0F * unitWidth;
        }
        // Only the x values of the erase quad change; its y values stay at ±6.
        pulseVerts[0]  = -6.0F * unitWidth;
        pulseVerts[2]  = 6.0F * unitWidth;
        pulseVerts[4]  = 6.0F * unitWidth;
        pulseVerts[6]  = -6.0F * unitWidth;
        pulseVerts[8]  = 6.0F * unitWidth;
        pulseVerts[10] = -6.0F * unitWidth;
    }

    /** Draws the black box covering the left edge of the trace area. */
    public void drawCalibrationBox(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(-10.5F, 0.0F, -5.0F);
        gl.glRotatef(0.0F, 1.0F, 0.0F, 0.0F);
        gl.glColor4f(0.0F, 0.0F, 0.0F, 0.0F);
        gl.glVertexPointer(2, gl.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(calibrationVerts));
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);
        gl.glDrawArrays(gl.GL_TRIANGLES, 0, 3);
        gl.glDrawArrays(gl.GL_TRIANGLES, 3, 3);
        gl.glDisableClientState(gl.GL_VERTEX_ARRAY);
        gl.glFinish();
    }

    /**
     * Draws all 15 traces for the current frame and advances the sweep.
     */
    public void drawWaveform(GL10 gl) {
        // Every draw method resets the modelview matrix, so each one places its geometry from the
        // identity using only its own translation.
        gl.glLoadIdentity();

        gl.glTranslatef(rhythmX, 0.0F, -5.0F);
        gl.glRotatef(0.0F, 1.0F, 0.0F, 0.0F);
        gl.glColor4f(colorR, colorG, colorB, colorA);
        // The current waveVerts are copied into a buffer on every frame, so changes from
        // updateVertices show up at once.
        gl.glVertexPointer(2, gl.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(waveVerts));
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);

        // One strip per lead, 7 vertices starting at vertex 7k, so the 15 traces are never joined
        // to each other.
        gl.glDrawArrays(gl.GL_LINE_STRIP, 0, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 7, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 14, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 21, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 28, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 35, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 42, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 49, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 56, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 63, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 70, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 77, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 84, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 91, 7);
        gl.glDrawArrays(gl.GL_LINE_STRIP, 98, 7);

        gl.glDisableClientState(gl.GL_VERTEX_ARRAY);
        gl.glFinish();
        // With unitWidth 0.1, rhythmX goes -9.0, -8.4, …; the first value at or above 10.12 is
        // about 10.2, after 32 frames, and then it wraps back to -9.0.
        rhythmX += 6.0F * unitWidth;
        if (rhythmX >= 10.12F) {
            rhythmX = -9.0F;
        }
    }

    /** Applies the static GL state used by every frame. */
    public void applyGlDefaults(GL10 gl) {
        // Runs on every surface change, so the clear and the fixed GL state below are set again
        // each time the surface size changes.
        gl.glClear(16640);
        Log.e("MyRenderer", "onSet");
        gl.glHint(gl.GL_PERSPECTIVE_CORRECTION_HINT, gl.GL_FASTEST);
        gl.glShadeModel(gl.GL_SMOOTH);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        gl.glClearDepthf(1.0F);
        gl.glLineWidth(1.75F);
        // With LEQUAL, geometry at equal depth still passes, so the traces, the erase bar and
        // repeated strips at z = -5 can draw over each other.
        gl.glEnable(gl.GL_DEPTH_TEST);
        gl.glDepthFunc(gl.GL_LEQUAL);
        gl.glEnable(gl.GL_LINE_SMOOTH);
        gl.glHint(gl.GL_LINE_SMOOTH_HINT, gl.GL_NICEST);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // While stopped, nothing is drawn and the queue is not drained, so samples build up in the
        // queue.
        if (!running) {
            return;
        }
        int newMode = TextMeshFactory.getMode();
        float newPendingUnitWidth = TextMeshFactory.getSizeStep();
        float newGainA = TextMeshFactory.getOutlineWidth();
        float newGainB = TextMeshFactory.getOutlineOffset();
        boolean flag = TextMeshFactory.isReady();
        // Any change in size step, either gain or the ready flag forces a redraw. The gains take
        // effect immediately, while the width is only stored as pending.
        if (pendingUnitWidth != newPendingUnitWidth ||
            lastGainA != newGainA ||
            lastGainB != newGainB ||
            lastFlag != flag) {
            redrawPending = Boolean.TRUE;
            lastGainA = newGainA;
            gainA = newGainA;
            lastGainB = newGainB;
            gainB = newGainB;
            pendingUnitWidth = newPendingUnitWidth;
            lastFlag = flag;
        }
        mode = newMode;

        // The start call needs both flags, but the end call below checks only useQcomSync.
        if (qcomSync && useQcomSync) {
            GLJNILIB.setStartQcom(0, 0, viewWidth, viewHeight);
        }

        if (redrawPending) {
            gl.glClear(16640);
            Log.e("LeadChange", "<->" + mode);
            // After a redraw the erase bar starts at -8.6, 0.4 ahead of the traces at -9.0. The
            // labels use upper quads 1 to 8 for leads 0 to 7 and lower quads 1 to 7 for leads 8 to
            // 14.
            rhythmX = -9.0F;
            calibrationX = -8.6F;
            drawLabel(gl, TextMeshFactory.upperQuad1, leadLabels[0], 0);
            drawLabel(gl, TextMeshFactory.upperQuad2, leadLabels[1], 1);
            drawLabel(gl, TextMeshFactory.upperQuad3, leadLabels[2], 2);
            drawLabel(gl, TextMeshFactory.upperQuad4, leadLabels[3], 3);
            drawLabel(gl, TextMeshFactory.upperQuad5, leadLabels[4], 4);
            drawLabel(gl, TextMeshFactory.upperQuad6, leadLabels[5], 5);
            drawLabel(gl, TextMeshFactory.upperQuad7, leadLabels[6], 6);
            drawLabel(gl, TextMeshFactory.upperQuad8, leadLabels[7], 7);

            drawLabel(gl, TextMeshFactory.lowerQuad1, leadLabels[8], 8);
            drawLabel(gl, TextMeshFactory.lowerQuad2, leadLabels[9], 9);
            drawLabel(gl, TextMeshFactory.lowerQuad3, leadLabels[10], 10);
            drawLabel(gl, TextMeshFactory.lowerQuad4, leadLabels[11], 11);

            drawLabel(gl, TextMeshFactory.lowerQuad5, leadLabels[12], 12);
            drawLabel(gl, TextMeshFactory.lowerQuad6, leadLabels[13], 13);
            drawLabel(gl, TextMeshFactory.lowerQuad7, leadLabels[14], 14);
            redrawPending = Boolean.FALSE;
        }
        
        // May block here inside drainSamples until 90 values arrive or the renderer stops.
        updateVertices();
        // frameCount is reset only by onSurfaceChanged and raised in updateVertices, so frames 1
        // to 4 only sleep 5 ms, frame 5 posts the message and drawing starts at frame 6. Samples
        // are still drained during warmup, so lastSamples is current when drawing begins.
        if (frameCount <= warmupFrames) {  // First warmupFrames frames after start/resize
            if (frameCount == warmupFrames) {
                Log.e("MyRenderer", "" + frameCount);
                Handler handler = GLView.handler;
                if (handler != null) {
                    // 28672 equals MSG_UPDATE (0x7000); the message is delivered to GLView.handler
                    // and is skipped if that handler is null.
                    handler.obtainMessage(28672).sendToTarget();
                }
            } else {
                sleepMs(5);
            }
        } else {
            // The erase bar is drawn before the traces, so this frame's bar never covers this
            // frame's strip.
            drawCalibrationTrace(gl);
            drawWaveform(gl);

        }
        
        if (useQcomSync) {
            GLJNILIB.setEndQcom();
        }
        return;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        applyGlDefaults(gl);

        String vendor = gl.glGetString(gl.GL_VENDOR);
        // Any Qualcomm vendor sets qcomSync. useQcomSync becomes true only for the listed Adreno
        // 3xx renderer strings and false for the listed 4xx and 5xx ones.
        if (vendor.equals("Qualcomm")) {
            qcomSync = true;
            String renderer = gl.glGetString(gl.GL_RENDERER);
            
            //Adreno 300
            if(renderer.equals("Adreno (TM) 305") || renderer.equals("Adreno (TM) 306") || renderer.equals("Adreno (TM) 320")  
                || renderer.equals("Adreno (TM) 330") || renderer.equals("Adreno (TM) 302") || renderer.equals("Adreno (TM) 304")
                || renderer.equals("Adreno (TM) 308")) {
                useQcomSync = true;
            }
            //Adreno 400
            else if(renderer.equals("Adreno (TM) 405") || renderer.equals("Adreno (TM) 406") || renderer.equals("Adreno (TM) 418")  
                || renderer.equals("Adreno (TM) 420") || renderer.equals("Adreno (TM) 430")) {
                useQcomSync = false;
            }
            //Adreno 500
            else if(renderer.equals("Adreno (TM) 505") || renderer.equals("Adreno (TM) 506") || renderer.equals("Adreno (TM) 510")  
                || renderer.equals("Adreno (TM) 530") || renderer.equals("Adreno (TM) 540")) {
                useQcomSync = false;
            }
        } else {
            qcomSync = false;
        }

        // The vendor names are matched exactly, except Nexell, which matches as a substring.
        if (vendor.equals("ARM") || vendor.equals("NVIDIA Corporation") || vendor.equals("Qualcomm")
                || vendor.equals("Intel") || vendor.contains("Nexell") || vendor.equals("Imagination Technologies")) {
            GLJNILIB.setPreserveAttrib();
        }

        // Kept only so setStartQcom can be given the viewport size.
        viewWidth = width;
        viewHeight = height;

        float aspectRatio = (float) height / (float) width;
        if (aspectRatio < 1.0F) {
            scale = 1.708F;
            scale = 1.708F * (width * 1340.0F) / (height * 2048F);
        } else {
            scale = 1.0F;
            scale = (1.0F * width * 1852.0F) / (height * 1536F);
        }
        // scale ends at 1.0 for every surface size, so a sample maps to y as sample * gain plus
        // the row baseline.
        scale = 1.0F;
        Log.e("w+h", width + "+" + height);
        // These starting values are replaced on the next frame: redrawPending is set, so
        // onDrawFrame resets them to -9.0 and -8.6 before anything is drawn.
        rhythmX = -9.0F;
        calibrationX = -10.5F;
        redrawPending = Boolean.TRUE;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(gl.GL_PROJECTION);
        gl.glLoadIdentity();
        // At the drawing depth z = -5 this frustum shows x from -10.25 to 10.25 and y from -5 to
        // 5, which covers rows 4.5 to -4.6 and the sweep wrap at 10.12.
        gl.glFrustumf(-2.05F, 2.05F, -1.0F, 1.0F, 1.0F, 10.0F);
        gl.glMatrixMode(gl.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Restarts the 5-frame warmup in onDrawFrame.
        frameCount = 0;
        return;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Forces the first frame to clear the screen and draw the labels, and sets the same fixed
        // GL state that applyGlDefaults sets.
        redrawPending = Boolean.TRUE;
        gl.glClear(16640);
        Log.e("MyRenderer", "onSurfaceCreated");
        gl.glHint(gl.GL_PERSPECTIVE_CORRECTION_HINT, gl.GL_FASTEST);
        gl.glShadeModel(gl.GL_SMOOTH);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        gl.glClearDepthf(1.0F);
        gl.glLineWidth(1.75F);
        gl.glEnable(gl.GL_DEPTH_TEST);
        gl.glDepthFunc(gl.GL_LEQUAL);
        gl.glEnable(gl.GL_LINE_SMOOTH);
        gl.glHint(gl.GL_LINE_SMOOTH_HINT, gl.GL_NICEST);
        return;
    }

    // Message id posted to GLView's handler after the warmup frames.
    public static final int MSG_UPDATE = 0x7000;
}
