/*
 * Enhances a single-channel 8-bit image, one byte per pixel, through RenderScript passes driven by
 * an EnhancerScript. setLevel chooses one of four presets or, at level 0, no processing, and
 * setMode refills the presets. enhance copies the chosen preset into the pipeline fields, then
 * runs an EnhanceTask on the thread pool and blocks until it ends. The task builds the kernel
 * lookup, sizes the buffers, refreshes the curve tables, makes three blurs of the input and runs a
 * fixed chain of passes before narrowing the result back to bytes. init must be called first,
 * since the context and renderer start out null.
 */
package com.mimero.imaging;

import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.util.Log;

public class ImageEnhancer {
    private static ImageEnhancer sInstance = null;
    private RenderScript renderScript = null;
    private EnhancerScript renderer = null;

    // Per-frame buffer allocations (Scalar type: I32 for 32-bit, U8 for 8-bit)
    private Allocation inputBuffer, blurredBuffer;
    private Allocation levelBuf1, halfBuf1, halfBuf2, quarterBuf1, quarterBuf2;
    private Allocation quarterBuf3, quarterBuf4, quarterBuf5, quarterBuf6, levelBuf6;
    private Allocation levelBuf2, levelBuf3, levelBuf4, levelBuf5, levelBuf7, levelBuf8;
    private Allocation halfBuf3, halfBuf4, halfBuf5, curveTable, curveTable8;
    private Allocation levelBuf9, halfBuf6, halfBuf7, halfBuf8;
    private Allocation levelBuf10, levelBuf11;
    private Allocation levelBuf12, halfBuf9;
    private Allocation fullBuf1, fullBuf2;
    private Allocation levelBuf13, levelBuf14, levelBuf15, outputBuffer;

    // Pipeline parameters
    private float blurRadius;
    private double lowCut, highCut;
    private int edgeLevel;
    private int shadowLevel;
    private float contrast, brightness;
    private float detailGain;
    private int enhanceMode;
    private int presetIndex;
    private Allocation lutBuffer;
    private int scaleSize;
    private int rows, cols;
    private ScriptIntrinsicBlur blurScript;
    /**
     * Start at -1 so the first updateCurveTables call builds the tables.
     */
    private float lastContrast = -1, lastBrightness = -1;

    /**
     * One preset for each level from 1 to 4, filled by setEnhanceMode.
     */
    private EnhanceParams[] presets = new EnhanceParams[4];

    private static class EnhanceParams {
        int radius;
        float contrast, sharpness;
        int mode;
        float gain1, gain2, gain3, gain4;
    }

    /**
     * setEnhanceMode is called directly because enhanceMode already defaults to 0. setMode would
     * skip an unchanged mode and leave the presets empty.
     */
    public static synchronized ImageEnhancer getInstance() {
        if (sInstance == null) {
            sInstance = new ImageEnhancer();
            sInstance.setLevel(0);
            sInstance.setEnhanceMode(0);
        }
        assert sInstance != null;
        return sInstance;
    }

    /**
     * Rebuilds every buffer only when inputBuffer is null or the size changes. Half buffers are
     * w/2 × h/2 and quarter ones w/4 × h/2, so 640×480 gives 320×240 and 160×240. The blur
     * intrinsic is made once for U8 elements, so only byte buffers can go through blurAllocation.
     */
    private void allocateBuffers(int h, int w) {
        if (inputBuffer == null || rows != h || cols != w) {
            if (blurScript == null) {
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8(renderScript));
            }
            rows = h;
            cols = w;
            renderer.setRows(h);
            renderer.setCols(w);

            // 8-bit buffers
            Type byteType = Type.createXY(renderScript, Element.U8(renderScript), cols, rows);
            inputBuffer = Allocation.createTyped(renderScript, byteType);
            blurredBuffer = Allocation.createTyped(renderScript, byteType);

            // 32-bit integer buffers (full, half and quarter width)
            Type wordType = Type.createXY(renderScript, Element.I32(renderScript), w, h);
            Type quarterWordType = Type.createXY(renderScript, Element.I32(renderScript), w / 4, h / 2);
            Type halfWordType = Type.createXY(renderScript, Element.I32(renderScript), w / 2, h / 2);

            levelBuf2 = Allocation.createTyped(renderScript, wordType);
            levelBuf3 = Allocation.createTyped(renderScript, wordType);
            levelBuf4 = Allocation.createTyped(renderScript, wordType);
            levelBuf5 = Allocation.createTyped(renderScript, wordType);
            levelBuf1 = Allocation.createTyped(renderScript, wordType);
            halfBuf1 = Allocation.createTyped(renderScript, halfWordType);
            halfBuf2 = Allocation.createTyped(renderScript, halfWordType);
            quarterBuf1 = Allocation.createTyped(renderScript, quarterWordType);
            quarterBuf2 = Allocation.createTyped(renderScript, quarterWordType);
            quarterBuf3 = Allocation.createTyped(renderScript, quarterWordType);
            quarterBuf4 = Allocation.createTyped(renderScript, quarterWordType);
            quarterBuf5 = Allocation.createTyped(renderScript, quarterWordType);
            quarterBuf6 = Allocation.createTyped(renderScript, quarterWordType);
            levelBuf6 = Allocation.createTyped(renderScript, wordType);
            levelBuf7 = Allocation.createTyped(renderScript, wordType);
            levelBuf8 = Allocation.createTyped(renderScript, wordType);
            halfBuf3 = Allocation.createTyped(renderScript, halfWordType);
            halfBuf4 = Allocation.createTyped(renderScript, halfWordType);
            halfBuf5 = Allocation.createTyped(renderScript, halfWordType);
            curveTable = Allocation.createTyped(renderScript, wordType);
            curveTable8 = Allocation.createTyped(renderScript, wordType);
            levelBuf9 = Allocation.createTyped(renderScript, wordType);
            levelBuf10 = Allocation.createTyped(renderScript, wordType);
            levelBuf11 = Allocation.createTyped(renderScript, wordType);
            halfBuf6 = Allocation.createTyped(renderScript, halfWordType);
            halfBuf7 = Allocation.createTyped(renderScript, halfWordType);
            halfBuf8 = Allocation.createTyped(renderScript, halfWordType);
            levelBuf12 = Allocation.createTyped(renderScript, wordType);
            halfBuf9 = Allocation.createTyped(renderScript, halfWordType);
            fullBuf1 = Allocation.createTyped(renderScript, byteType);
            fullBuf2 = Allocation.createTyped(renderScript, byteType);
            levelBuf13 = Allocation.createTyped(renderScript, wordType);
            levelBuf14 = Allocation.createTyped(renderScript, wordType);
            levelBuf15 = Allocation.createTyped(renderScript, wordType);
            outputBuffer = Allocation.createTyped(renderScript, wordType);
        }
    }

    /**
     * Stores a copy, which lets setEnhanceMode reuse and change one params object between calls.
     */
    private void setPreset(int index, EnhanceParams params) {
        if (index >= 0 && index < 4) {
            EnhanceParams p = new EnhanceParams();
            p.radius = params.radius;
            p.contrast = params.contrast;
            p.sharpness = params.sharpness;
            p.mode = params.mode;
            p.gain1 = params.gain1;
            p.gain2 = params.gain2;
            p.gain3 = params.gain3;
            p.gain4 = params.gain4;
            presets[index] = p;
        }
    }

    private void copyAllocation(Allocation src, Allocation dst) {
        renderer.convertToInt(src, dst);
    }

    /**
     * Clamping to 1..25 keeps the radius within what ScriptIntrinsicBlur.setRadius accepts.
     */
    private void blurAllocation(Allocation src, Allocation dst, float radius) {
        float clampedRadius = radius < 1 ? 1 : (radius > 25 ? 25 : radius);
        blurScript.setRadius(clampedRadius);
        blurScript.setInput(src);
        blurScript.forEach(dst);
    }

    private void computeCurve(double[] curve, int size, double minVal, double maxVal,
                               double center, double slope) {
        double range = maxVal - minVal;
        double step = range / (size - 1);
        curve[0] = minVal;
        curve[size - 1] = maxVal;
        for (int i = 1; i < size - 1; i++) {
            curve[i] = minVal + i * step;
        }
        for (int i = 0; i < size; i++) {
            double sigmoid = 1.0 / (1.0 + Math.exp(-4.0 * slope * (curve[i] - center)));
            curve[i] = minVal + sigmoid * range;
        }
        if (size > 0) {
            double first = curve[0];
            double last = curve[size - 1];
            for (int i = 0; i < size; i++) {
                curve[i] = minVal + (curve[i] - first) * range / (last - first);
            }
        }
    }

    /**
     * Skipped while contrast and brightness are unchanged. The preset's contrast becomes the curve
     * centre, and its sharpness, held in brightness, becomes the slope. Each of the 136 points is
     * stored twice, rounded to the 0..15 and 0..256 scales: a point of 0.5 becomes 8 and 128. The
     * target allocations come from allocateBuffers, which must run first.
     */
    private void updateCurveTables() {
        if (contrast == lastContrast && brightness == lastBrightness) return;
        lastContrast = contrast;
        lastBrightness = brightness;
        double[] curve = new double[136];
        computeCurve(curve, 136, 0, 1, lastContrast, lastBrightness);
        int[] curve15 = new int[136];
        int[] curve256 = new int[136];
        for (int i = 0; i < 136; i++) {
            curve15[i] = (int)((double)15 * curve[i] + 0.5);
            curve256[i] = (int)(curve[i] * (double)256 + 0.5);
        }
        curveTable.copy1DRangeFrom(0, 136, curve15);
        curveTable8.copy1DRangeFrom(0, 136, curve256);
    }

    /**
     * Narrows the result into blurredBuffer, a U8 buffer the same size as the caller's byte array.
     */
    private void applyCurve(Allocation src, Allocation dst) {
        renderer.convertToByte(src, dst);
    }

    // ==================== FOUR-LEVEL BLUR PIPELINE ====================
    private void runBlurPipeline() {
        // Keeps the input plus blurs at radii 4.515, 12.495 and 20.66, all inside the clamp range.
        // blurredBuffer is scratch, so each blur is converted into its own level buffer before the
        // next one overwrites it.
        copyAllocation(inputBuffer, levelBuf3);
        blurAllocation(inputBuffer, blurredBuffer, 4.515F);
        copyAllocation(blurredBuffer, levelBuf4);
        blurAllocation(inputBuffer, blurredBuffer, 12.495F);
        copyAllocation(blurredBuffer, levelBuf5);
        blurAllocation(inputBuffer, blurredBuffer, 20.66F);
        copyAllocation(blurredBuffer, levelBuf1);
        renderer.setSourceLevel(levelBuf3);
        renderer.setBlurLevelSmall(levelBuf4);
        renderer.setBlurLevelMedium(levelBuf5);
        renderer.setBlurLevelLarge(levelBuf1);
    }

    // Fills the four presets for the given mode; mode 2 uses its own gain steps
    private void setEnhanceMode(int mode) {
        // Modes 0 and 1 differ in radius (15 or 5), contrast (0.2 or 0.1), sharpness (1.5 or 3.5)
        // and mode. For both, gain1 rises from 1.0 to 1.3 and gain3 falls from 1.8 to 1.15 across
        // the levels, with gain2 at 5 and gain4 at 1 throughout.
        enhanceMode = mode;
        Log.d("EEE", "xxxxxxxxxxxxxxx enhance mode: --- " + mode + " --- ");
        EnhanceParams defaults;
        if (mode == 1) {
            defaults = new EnhanceParams();
            defaults.radius = 5;
            defaults.contrast = (float)0.1;
            defaults.sharpness = (float)3.5;
            defaults.mode = 1;
        } else if (mode == 2) {
            defaults = new EnhanceParams();
            defaults.radius = 5;
            defaults.contrast = (float)0.1;
            defaults.sharpness = (float)3.5;
            defaults.mode = 2;
            defaults.gain1 = (float)1.2;
            defaults.gain2 = 5;
            defaults.gain3 = (float)1.8;
            defaults.gain4 = 1;
            setPreset(0, defaults);
            defaults.gain1 = (float)1.4;
            defaults.gain3 = (float)1.6;
            setPreset(1, defaults);
            defaults.gain1 = (float)1.6;
            defaults.gain3 = (float)1.3;
            setPreset(2, defaults);
            defaults.gain1 = (float)1.8;
            defaults.gain3 = (float)1.15;
            setPreset(3, defaults);
            // Returns so the shared gain steps below don't overwrite mode 2's presets.
            return;
        } else {
            defaults = new EnhanceParams();
            defaults.radius = 15;
            defaults.contrast = (float)0.2;
            defaults.sharpness = (float)1.5;
            defaults.mode = 0;
        }
        defaults.gain1 = 1;
        defaults.gain2 = 5;
        defaults.gain3 = (float)1.8;
        defaults.gain4 = 1;
        setPreset(0, defaults);
        defaults.gain1 = (float)1.1;
        defaults.gain3 = (float)1.6;
        setPreset(1, defaults);
        defaults.gain1 = (float)1.2;
        defaults.gain3 = (float)1.3;
        setPreset(2, defaults);
        defaults.gain1 = (float)1.3;
        defaults.gain3 = (float)1.15;
        setPreset(3, defaults);
    }

    /**
     * Rebuilt only when the scale changes or no table exists; enhance always passes 7. The
     * allocation holds scale × 256 × scale × 3 ints, which is 37632 at scale 7. That matches both
     * the number of ints the copy takes and the kernel table's length.
     */
    private void setScale(int scale) {
        if (scale == scaleSize && lutBuffer != null) return;
        scaleSize = scale;
        renderer.setKernelScale(scaleSize);
        Type lutType = Type.createX(renderScript, Element.I32(renderScript),
            scaleSize * 256 * scaleSize * 3);
        lutBuffer = Allocation.createTyped(renderScript, lutType);
        int[] table = FilterKernelTable.getInstance().getKernelTable();
        lutBuffer.copy1DRangeFrom(0, scaleSize * scaleSize * 16 * 16 * 3, table);
        renderer.setKernelTable(lutBuffer);
    }

    private void runFilterPipeline() {
        // shadowLevel here holds the preset's radius, and finalizePass is given levelBuf9 as both
        // input and output.
        renderer.setShadowLevel(shadowLevel);
        renderer.setCurveTable(curveTable);
        renderer.setCurveTable8(curveTable8);
        renderer.setLevelBuf9(levelBuf9);
        renderer.setHalfBuf6(halfBuf6);
        renderer.setHalfBuf7(halfBuf7);
        renderer.setHalfBuf8(halfBuf8);
        renderer.curvePass(halfBuf3, halfBuf6);
        renderer.prepareCurve();
        renderer.finalizePass(levelBuf9, levelBuf9);
    }

    private void runHighPassStage() {
        // edgeLevel holds the preset's mode value, and levelBuf12, given to finalizePass here, is
        // the buffer runContrastStage passes on next.
        renderer.setEdgeLevel(edgeLevel);
        renderer.setHalfBuf9(halfBuf9);
        renderer.setLevelBuf12(levelBuf12);
        renderer.edgePass(halfBuf2, halfBuf9);
        renderer.prepareEdge();
        renderer.finalizePass(levelBuf12, levelBuf12);
    }

    private void runContrastStage() {
        // levelBuf12 is narrowed to bytes in fullBuf1 because the blur intrinsic only takes U8. It
        // is then blurred by blurRadius, which holds gain2 (5 in every preset), and widened into
        // levelBuf14. blurredBuffer can be reused here because the blur pipeline has already
        // copied its contents out.
        renderer.setDetailGain(detailGain);
        renderer.convertToByte(levelBuf12, fullBuf1);
        blurAllocation(fullBuf1, blurredBuffer, blurRadius);
        renderer.convertToInt(blurredBuffer, levelBuf14);
        renderer.setLevelBuf14(levelBuf14);
        renderer.setLevelBuf15(levelBuf15);
        renderer.detailPass(levelBuf12, levelBuf15);
    }

    private void runDetailStage() {
        // lowCut and highCut hold preset gain3 and gain4; the result goes to outputBuffer, which
        // applyCurve narrows last.
        renderer.setLowCut(lowCut);
        renderer.setHighCut(highCut);
        renderer.prepareOutput();
        renderer.setOutputBuffer(outputBuffer);
        renderer.outputPass(levelBuf15, outputBuffer);
    }

    // Binds the half- and quarter-width buffers and runs the passes over them
    private void runOutputStage() {
        // Runs second in runEnhance, right after the blur pipeline; each process pass is given the
        // same buffer as input and output.
        renderer.setQuarterBuf1(quarterBuf1);
        renderer.setQuarterBuf2(quarterBuf2);
        renderer.setQuarterBuf3(quarterBuf3);
        renderer.setQuarterBuf4(quarterBuf4);
        renderer.setQuarterBuf5(quarterBuf5);
        renderer.setQuarterBuf6(quarterBuf6);
        renderer.setHalfBuf3(halfBuf3);
        renderer.setHalfBuf4(halfBuf4);
        renderer.setHalfBuf5(halfBuf5);
        renderer.setHalfBuf1(halfBuf1);
        renderer.setHalfBuf2(halfBuf2);
        renderer.setPassCount(2);
        renderer.prepareMultiScale();
        renderer.processHalfBuf1(halfBuf1, halfBuf1);
        renderer.processHalfBuf2(halfBuf2, halfBuf2);
        renderer.processQuarterBuf1(quarterBuf1, quarterBuf1);
        renderer.processQuarterBuf4(quarterBuf4, quarterBuf4);
        renderer.selectQuarterBuf4();
        renderer.processQuarterLevel(quarterBuf4, quarterBuf4);
        renderer.selectQuarterBuf5();
        renderer.processQuarterLevel(quarterBuf5, quarterBuf5);
        renderer.selectQuarterBuf6();
        renderer.processQuarterLevel(quarterBuf6, quarterBuf6);
    }

    private void loadPreset() {
        // Levels 1 to 4 map to presets 0 to 3; level 0 never gets here because enhance returns
        // first. Values land under other names: radius into shadowLevel, sharpness into
        // brightness, mode into edgeLevel, and gain1 to gain4 into detailGain, blurRadius, lowCut
        // and highCut.
        EnhanceParams preset = presets[presetIndex - 1];
        shadowLevel = preset.radius;
        contrast = preset.contrast;
        brightness = preset.sharpness;
        edgeLevel = preset.mode;
        detailGain = preset.gain1;
        blurRadius = preset.gain2;
        lowCut = preset.gain3;
        highCut = preset.gain4;
    }

    public void setLevel(int level) {
        // Clamps to 0..4: -2 becomes 0, meaning no processing, and 9 becomes 4.
        presetIndex = level;
        if (presetIndex < 0) {
            presetIndex = 0;
        } else if (presetIndex > 4) {
            presetIndex = 4;
        }
    }

    public void init(RenderScript rs, EnhancerScript rsRenderer) {
        renderScript = rs;
        renderer = rsRenderer;
    }

    public byte[] enhance(byte[] inputData, int h, int w) {
        // Level 0 returns the same array untouched. Otherwise the calling thread waits on
        // task.get() and any exception is swallowed, so on failure the returned h × w array stays
        // all zeros unless the task reached its final copy.
        if (presetIndex == 0) {
            return inputData;
        } else {
            loadPreset();
            EnhanceTask task = new EnhanceTask();
            task.setInput(inputData, h, w);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                task.get();
            } catch (Exception e) {}
            return task.getOutput();
        }
    }

    public void setMode(int mode) {
        // Out-of-range modes become 0. Presets are refilled only when the mode changes, and the
        // next enhance reads them through loadPreset.
        if (mode < 0 || mode > 2) mode = 0;
        if (mode != enhanceMode) {
            setEnhanceMode(mode);
        }
    }

    private class EnhanceTask extends AsyncTask {
        private byte[] output;
        /**
         * These rows and cols shadow the outer fields, so allocateBuffers compares this image's
         * size with the size the buffers were last built for.
         */
        private int rows, cols;
        private byte[] input;

        protected Integer runEnhance(Integer... params) {
            // Order matters: buffers must exist before the curve tables are filled and the input
            // is copied in. The result is read from blurredBuffer after applyCurve has written it.
            setScale(7);
            allocateBuffers(rows, cols);
            updateCurveTables();
            inputBuffer.copy2DRangeFrom(0, 0, cols, rows, input);
            runBlurPipeline();
            runOutputStage();
            runFilterPipeline();
            runHighPassStage();
            runContrastStage();
            runDetailStage();
            applyCurve(outputBuffer, blurredBuffer);
            blurredBuffer.copy2DRangeTo(0, 0, cols, rows, output);
            return 0;
        }

        public void setInput(byte[] data, int h, int w) {
            input = data;
            rows = h;
            cols = w;
            output = new byte[rows * cols];
        }

        public byte[] getOutput() {
            return output;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The Integer[0] given to executeOnExecutor arrives as the varargs array itself, so
            // this cast succeeds.
            return runEnhance((Integer[])params);
        }
    }
}
