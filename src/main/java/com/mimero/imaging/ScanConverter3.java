/*
 * Maps polar scan-line samples onto fixed-size Cartesian ARGB bitmaps by running RenderScript
 * kernels, and converts single points between line/sample and pixel coordinates. Callers run setup
 * and then configure, which derives the pixel and depth scales and the origin, allocates the
 * bitmaps and uploads the geometry and the unrotated coordinate grid. initRotationBuffers then
 * builds four rotated grids at the same size. Each conversion call stores its region and angle in
 * fields and starts an AsyncTask on the thread pool. It blocks on get, so the task reads those
 * fields and the work finishes before the call returns.
 */
package com.mimero.imaging;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;

/**
 * Scan converter that maps polar line data onto Cartesian bitmaps with RenderScript.
 */
public class ScanConverter3 {

    // Colour tables uploaded for the signed conversion path
    public static int[][] lowLUTspecial = {{0, 2, 159}, {0, 8, 160}, {0, 14, 160}, {0, 20, 161}, {0, 27, 162}, {0, 33, 163},
            {0, 40, 164}, {0, 47, 165}, {0, 54, 166}, {0, 61, 167}, {0, 67, 168}, {0, 72, 168}, {0, 77, 169},
            {0, 82, 170}, {0, 87, 171}, {0, 92, 172}, {0, 97, 173}, {0, 102, 173}, {0, 107, 173}, {0, 112, 173},
            {0, 117, 173}, {0, 121, 173}, {0, 126, 173}, {0, 131, 173}, {0, 136, 173}, {0, 141, 173}, {0, 145, 173},
            {0, 150, 173}, {0, 155, 173}, {0, 160, 173}, {0, 165, 173}, {0, 169, 173}, {0, 172, 171}, {0, 173, 167},
            {0, 173, 162}, {0, 173, 157}, {0, 173, 152}, {0, 173, 148}, {0, 173, 143}, {0, 173, 138}, {0, 173, 133},
            {0, 173, 128}, {0, 173, 124}, {0, 173, 119}, {0, 173, 114}, {0, 173, 109}, {0, 173, 104}, {0, 173, 100},
            {0, 173, 95}, {0, 173, 90}, {0, 173, 85}, {0, 173, 80}, {0, 173, 76}, {0, 173, 71}, {0, 173, 66},
            {0, 173, 61}, {0, 173, 56}, {0, 173, 52}, {0, 173, 47}, {0, 173, 43}, {1, 173, 39}, {3, 173, 35},
            {5, 173, 32}, {6, 173, 31}};
    /**
     * Like lowLUTspecial, this table has 64 rows of three ints. convertSigned flattens each row
     * into three consecutive ints and uploads them as a 192-element I32 allocation, so any edit
     * must keep 64 rows of exactly three values.
     */
    public static int[][] lowLUT0 = {{132, 2, 0}, {134, 4, 0}, {139, 8, 0}, {144, 12, 0}, {148, 17, 0}, {150, 22, 0},
            {151, 27, 0}, {152, 32, 0}, {153, 37, 0}, {154, 42, 0}, {155, 46, 0}, {156, 49, 0}, {157, 51, 0},
            {158, 53, 0}, {159, 55, 0}, {160, 57, 0}, {161, 59, 0}, {162, 62, 0}, {163, 64, 0}, {164, 66, 0},
            {165, 68, 0}, {166, 70, 0}, {167, 72, 0}, {168, 74, 0}, {169, 76, 0}, {170, 79, 0}, {171, 81, 0},
            {172, 84, 1}, {172, 87, 3}, {173, 90, 4}, {174, 92, 5}, {175, 95, 6}, {176, 98, 8}, {177, 101, 9},
            {178, 103, 10}, {179, 106, 12}, {180, 109, 13}, {181, 112, 14}, {182, 114, 16}, {183, 117, 17},
            {184, 120, 18}, {185, 123, 20}, {186, 125, 21}, {187, 128, 22}, {188, 131, 24}, {189, 133, 25},
            {190, 136, 27}, {191, 139, 28}, {192, 141, 30}, {193, 144, 31}, {194, 146, 33}, {195, 149, 34},
            {196, 151, 36}, {197, 154, 37}, {198, 157, 39}, {199, 159, 40}, {200, 162, 42}, {201, 164, 43},
            {202, 167, 45}, {203, 169, 46}, {204, 171, 48}, {205, 174, 50}, {206, 176, 51}, {207, 179, 53}};
    // Colour table for the unsigned conversion path
    public static int[][] highLUT = {{145, 13, 0}, {146, 13, 0}, {147, 14, 0}, {149, 14, 0}, {151, 15, 0}, {152, 16, 0},
            {154, 16, 0}, {155, 17, 0}, {157, 17, 0}, {159, 18, 0}, {160, 19, 0}, {162, 19, 0}, {164, 21, 0},
            {166, 22, 0}, {168, 22, 0}, {169, 24, 0}, {171, 25, 0}, {172, 26, 0}, {174, 26, 0}, {176, 28, 0},
            {178, 29, 0}, {180, 30, 0}, {181, 32, 0}, {183, 32, 0}, {185, 34, 0}, {187, 34, 0}, {189, 36, 0},
            {191, 38, 0}, {193, 39, 0}, {195, 40, 0}, {197, 41, 0}, {198, 43, 0}, {199, 44, 0}, {200, 46, 0},
            {201, 47, 0}, {202, 48, 0}, {203, 50, 0}, {204, 52, 0}, {205, 54, 0}, {206, 56, 0}, {207, 58, 0},
            {207, 60, 0}, {208, 62, 0}, {209, 64, 0}, {209, 66, 0}, {210, 68, 0}, {211, 70, 0}, {211, 72, 0},
            {212, 74, 0}, {212, 76, 0}, {213, 78, 0}, {214, 80, 0}, {214, 82, 0}, {215, 84, 0}, {216, 86, 0},
            {216, 88, 0}, {217, 90, 0}, {217, 92, 0}, {217, 94, 0}, {218, 96, 0}, {219, 98, 0}, {220, 100, 0},
            {220, 102, 0}, {221, 104, 0}, {221, 106, 0}, {222, 108, 0}, {222, 110, 0}, {223, 112, 0}, {224, 114, 0},
            {225, 116, 0}, {225, 118, 0}, {225, 120, 0}, {226, 122, 0}, {227, 124, 0}, {227, 126, 0}, {228, 128, 0},
            {228, 130, 0}, {229, 132, 0}, {229, 134, 0}, {229, 136, 0}, {230, 138, 0}, {230, 140, 0}, {231, 142, 0},
            {231, 144, 0}, {231, 146, 0}, {232, 148, 0}, {232, 150, 0}, {233, 152, 0}, {233, 154, 0}, {233, 156, 0},
            {233, 159, 0}, {234, 163, 0}, {235, 167, 0}, {235, 170, 0}, {236, 174, 0}, {237, 178, 0}, {237, 182, 0},
            {238, 186, 0}, {239, 191, 0}, {239, 195, 0}, {240, 199, 0}, {241, 203, 0}, {241, 207, 0}, {241, 211, 0},
            {241, 216, 0}, {241, 220, 0}, {241, 224, 0}, {241, 228, 0}, {241, 233, 0}, {241, 233, 0}, {242, 235, 0},
            {242, 237, 0}, {243, 241, 0}, {243, 243, 0}, {243, 243, 0}, {244, 244, 0}, {244, 244, 0}, {245, 245, 0},
            {245, 245, 0}, {246, 246, 0}, {246, 246, 5}, {247, 247, 10}, {247, 247, 16}, {247, 247, 22}, {248, 248, 30},
            {249, 249, 36}, {250, 250, 42}, {251, 251, 48}};

    /**
     * Distance represented by one output pixel.
     */
    protected double pixelScale;
    /**
     * Distance represented by one sample.
     */
    protected double depthScale;

    /**
     * Set only by setup. Every allocation made in configure and in the convert calls is created
     * against it, so setup has to run first.
     */
    private RenderScript rs;
    /**
     * Set by setup. configure calls it before its try block, so without setup configure throws
     * instead of returning false.
     */
    private ScanConvertScript sc;

    // region of interest: sample range, line range and rotation angle
    private int rd;
    /**
     * The pass tasks use rd as the sample radius of the corners compared for minJ, and ld for the
     * corners compared for maxJ and for the centre-line point.
     */
    private int ld;
    private int startLine;
    private int endLine;
    /**
     * In degrees. 0 selects ctrBuf and ±7 selects the matching 7 grids; every other negative or
     * positive value selects the 12 grids. p2cB still uses the exact value when computing the
     * bounding box.
     */
    private int rotationAngle;

    // coordinate grids: unrotated and for each rotation angle
    protected ScriptFieldBuffer ctrBuf;
    /**
     * Filled by initRotationBuffers at the width and height in force at that call; configure does
     * not rebuild these four grids.
     */
    protected ScriptFieldBuffer leftBuffer7;
    protected ScriptFieldBuffer rightBuffer7;
    protected ScriptFieldBuffer leftBuffer12;
    protected ScriptFieldBuffer rightBuffer12;

    /**
     * Target of convertFrame. configure recreates it only when the requested size differs, so the
     * same object is returned from frame to frame.
     */
    protected Bitmap outputBmp;
    protected Allocation outputBmpAlloc;
    protected Allocation input;
    /**
     * Holds 256 U32 entries copied from configure's colArr, which therefore needs at least 256
     * values.
     */
    protected Allocation colourMap;
    // allocations for the signed conversion path
    protected Allocation packedInput;
    /**
     * stageA and stageB share one type: I8 elements, outputBmpWidth by outputBmpHeight, taken from
     * the size in force when they were built.
     */
    protected Allocation stageA;
    protected Allocation stageB;
    protected Allocation lutBufferLowSpecial;
    protected Allocation lutBufferLow01;
    // allocations for the unsigned conversion path
    protected Allocation unsignedInput;
    protected Allocation stageC;
    protected Allocation stageD;
    protected Allocation lutBufferHighCombined;
    /**
     * The single result bitmap for both the signed and the unsigned paths, created alongside
     * outputBmp in configure.
     */
    protected Bitmap convertedBmp;
    protected Allocation convertedBmpAlloc;

    /**
     * Holds the last ParamUploadTask started by configure, which waits for it to finish.
     */
    private ParamUploadTask uploadTask = null;
    private CopyResultTask copyTask = null;

    // cached sin/cos of the last rotation angle used by p2cB
    private int lastNegative2PiB = 0;
    /**
     * The start values equal those for angle 0, so p2cB skips the trigonometry until it first sees
     * a non-zero angle.
     */
    private double sinAngRad = Math.sin(0.0);
    private double cosAngRad = Math.cos(0.0);

    // cached sin/cos/tan of the last rotation angle used by c2pB
    private int lastNegative2Pi = 0;
    /**
     * Same start rule as the p2cB cache. These fields are separate, so alternating c2pB and p2cB
     * calls do not overwrite each other's values.
     */
    private double c2pSin = Math.sin(0.0);
    private double c2pCos = Math.cos(0.0);
    private double cachedTan = Math.tan(0.0);

    private PassTaskLow convertTaskLow = null;
    private PassTaskHigh convertTaskHigh = null;

    /**
     * Set from configure's duration. A value of 99999 or more selects the linear shear in p2cB and
     * c2pB. A negative value mirrors the geometry: distances change sign and the origin moves to
     * the other side.
     */
    protected double radius = 0;
    protected double apertureAngle = 0;
    protected double sampleRate = 0;
    /**
     * p2c and c2p divide by lineCount - 1, so a single line gives an infinite step and non-finite
     * angles.
     */
    protected int lineCount = 0;
    protected int sampleCount = 0;
    protected int outputBmpWidth = 0;
    protected int outputBmpHeight = 0;
    /**
     * configure adds it as startSample * depthScale when sizing the image depth.
     */
    protected int startSample = 0;
    protected int pixelStride = 0;
    protected int[] roiOpt = null;
    /**
     * Polar-to-Cartesian origin in pixel coordinates.
     */
    protected CartesianPoint ctr = new CartesianPoint();

    /**
     * Leaves every allocation null; setup and configure must both run before any conversion.
     */
    public ScanConverter3() {
    }

    /**
     * Expects at least lineCount * sampleCount bytes and copies them into the U8 input. It then
     * blocks until CopyResultTask has mapped them through the unrotated grid into outputBmp. Any
     * exception, including one from a short array, is swallowed, and outputBmp is still returned
     * holding whatever pixels it last had.
     */
    public Bitmap convertFrame(byte[] raw_image) {
        try {
            input.copy1DRangeFrom(0, lineCount * sampleCount, raw_image);
            sc.setInputData(input);

            sc.setLineCount(lineCount);
            sc.setSampleCount(sampleCount);

            CopyResultTask task = new CopyResultTask();
            ((CopyResultTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(0))).get();
        } catch (Exception exc) {
        }
        return this.outputBmp;
    }

    /**
     * Phase 1 makes setPhase choose angleA 1 for the filter step.
     */
    public Bitmap convertSignedPhase1(byte[] l, int xx1, int yy1, int x2, int y2, int angleOpt) {

        return convertSigned(l, xx1, yy1, x2, y2, angleOpt, 1);
    }

    /**
     * x2 and y2 are the first and last lines of the region, both inclusive, and l holds only those
     * lines at sampleCount bytes each. xx1 and yy1 become the two sample radii. The method stores
     * these values in fields, builds the signed allocations on first use, copies the data and
     * blocks on a PassTaskLow. It returns null if the task fails.
     */
    public Bitmap convertSigned(byte[] l, int xx1, int yy1, int x2, int y2, int angleOpt, int multiplier) {

        rd = xx1;
        ld = yy1;
        startLine = x2;
        endLine = y2;
        rotationAngle = angleOpt;
        // The tables, input and stage allocations are created on the first signed call after each
        // configure. They keep the lineCount, sampleCount and bitmap size in force at that time.
        if (packedInput == null) {
            packedInput = Allocation.createSized(rs, Element.I8(rs), lineCount * sampleCount);

            // Upload the colour tables to the GPU
            int[] tempTestLut = new int[64 * 3];

            // Row i lands at indices 3i to 3i + 2. The same scratch array then holds the second
            // 64-row table.
            for (int i = 0; i < 64; i++) {
                tempTestLut[i * 3] = lowLUTspecial[i][0];
                tempTestLut[i * 3 + 1] = lowLUTspecial[i][1];
                tempTestLut[i * 3 + 2] = lowLUTspecial[i][2];
            }

            lutBufferLowSpecial = Allocation.createSized(rs, Element.I32(rs), 64 * 3);
            lutBufferLowSpecial.copy1DRangeFrom(0, 64 * 3, tempTestLut);
            sc.setLowLutSpecial(lutBufferLowSpecial);

            // Overwriting the array is harmless here, because copy1DRangeFrom has already copied
            // the first table into lutBufferLowSpecial.
            for (int i = 0; i < 64; i++) {
                tempTestLut[i * 3] = lowLUT0[i][0];
                tempTestLut[i * 3 + 1] = lowLUT0[i][1];
                tempTestLut[i * 3 + 2] = lowLUT0[i][2];
            }

            lutBufferLow01 = Allocation.createSized(rs, Element.I32(rs), 64 * 3);
            lutBufferLow01.copy1DRangeFrom(0, 64 * 3, tempTestLut);
            sc.setLowLut0(lutBufferLow01);
            // The stages take the output size read at this moment. configure always nulls
            // packedInput, so they are rebuilt on the next signed call after any reconfiguration.
            Type stageTypeA = Type.createXY(rs, Element.I8(rs), outputBmpWidth, outputBmpHeight);
            stageA = Allocation.createTyped(rs, stageTypeA);
            sc.setStageStride((int) stageA.getStride());

            stageB = Allocation.createTyped(rs, stageTypeA);
        }

        // Copies one block of sampleCount bytes per region line: startLine 10 and endLine 19 copy
        // 10 * sampleCount bytes. The count must not exceed lineCount * sampleCount, the size of
        // the allocation.
        packedInput.copy1DRangeFrom(0, (y2 - x2 + 1) * sampleCount, l);


        sc.setSignedData(packedInput);
        sc.setStageA(stageA);
        sc.setStageB(stageB);
        try {
            PassTaskLow task = new PassTaskLow();
            // setPhase must run before executeOnExecutor, because doInBackground reads angleA on
            // the worker thread.
            task.setPhase(multiplier);
            ((PassTaskLow) task
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(0))).get();
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }

        // Every successful call returns the same bitmap object, shared with the unsigned path, so the next
        // conversion overwrites the pixels of a bitmap returned earlier.
        return this.convertedBmp;
    }

    /**
     * Converts a sample radius and a fractional line index into pixel coordinates around ctr. The
     * line index becomes an angle centred on the middle line: with lineCount 5 and apertureAngle
     * 1.0, index 0 gives (1.0 / 4) * (0 - 2) = -0.5 radians and index 2 gives 0. The depth in
     * pixels adds the configured radius to the sample distance and then divides by pixelScale.
     */
    public CartesianPoint p2c(PolarPoint p) {
        assert p != null;

        // Distance from the scan head in pixels
        double z = (p.radius * depthScale + radius) / pixelScale;

        // With a negative radius, z is negated here and the y formula below is flipped too. The
        // two sign changes cancel for y, so only x is mirrored about ctr.x.
        if (radius < 0) z = -z;

        double angRad = (apertureAngle / (lineCount - 1)) * (p.angle - ((double) (lineCount - 1) / 2));

        CartesianPoint cartesian = new CartesianPoint();
        double x = z * Math.sin(angRad);

        cartesian.y = ctr.y + z * Math.cos(angRad);

        cartesian.x = ctr.x + x;
        if (radius < 0) {

            cartesian.y = ctr.y - z * Math.cos(angRad);

        }
        return cartesian;
    }

    /**
     * Applies a rotation in degrees on top of p2c. For linear images (radius 99999 or more), x
     * moves by y * sin and y is scaled by cos. Otherwise the point is rotated about the pixel
     * where its own line meets sample radius zero.
     */
    public CartesianPoint p2cB(PolarPoint p, int angle) {

        CartesianPoint originalCartesian = p2c(p);

        // sin and cos are recomputed only when the angle differs from the last call's, so
        // alternating angles recompute every time.
        if (angle != lastNegative2PiB) {

            lastNegative2PiB = angle;
            cosAngRad = Math.cos(lastNegative2PiB / 180.0 * Math.PI);
            sinAngRad = Math.sin(lastNegative2PiB / 180.0 * Math.PI);

        }

        if (radius >= 99999) {

            // linear images: shear by the rotation angle
            double yRelToHead = originalCartesian.y;
            double raD = angle / 180.0 * Math.PI;

            originalCartesian.x -= (yRelToHead * Math.sin(raD));
            originalCartesian.y = yRelToHead * Math.cos(raD);

            return originalCartesian;
        } else {

            // rotate about the point of the same line at radius zero
            p.radius = 0;
            // Overwrites the caller's radius, so after p2cB returns, the PolarPoint passed in
            // reads radius 0. The pass tasks build a fresh point for each projection.
            CartesianPoint cartesian0 = p2c(p);

            // The offset from the pivot is rotated by the standard matrix. At 90 degrees an offset
            // of (1, 0) becomes (0, 1).
            double deltaX = originalCartesian.x - cartesian0.x;
            double deltaY = originalCartesian.y - cartesian0.y;

            if (radius < 0) {

                originalCartesian.x = cartesian0.x + (deltaX * cosAngRad - deltaY * sinAngRad);
                originalCartesian.y = cartesian0.y + (deltaX * sinAngRad + deltaY * cosAngRad);

            } else {

                originalCartesian.x = cartesian0.x + (deltaX * cosAngRad - deltaY * sinAngRad);
                originalCartesian.y = cartesian0.y + (deltaX * sinAngRad + deltaY * cosAngRad);

            }

            return originalCartesian;
        }
    }

    /**
     * Inverts p2c without rotation. The pixel offset from ctr gives a distance, and atan(dx / dy)
     * gives an angle; these become a sample radius and a line index. With lineCount 5 and
     * apertureAngle 1.0, angle 0 gives (0 + 0.5) / 0.25 = 2, the centre line. A point level with
     * ctr gets ±π/2 from atan, and ctr itself gives NaN.
     */
    public PolarPoint c2p(CartesianPoint cartesian) {
        assert cartesian != null;

        // Calculate the radius and angle components in Cartesian coordinates
        double deltaX = cartesian.x - ctr.x;
        double deltaY = cartesian.y - ctr.y;
        double pixelDistance = Math.sqrt((deltaX * pixelScale) * (deltaX * pixelScale) + (deltaY * pixelScale) * (deltaY * pixelScale));
        double angRad = Math.atan((deltaX * pixelScale) / (deltaY * pixelScale));

        // Negating both values matches the sign changes p2c makes for a negative radius.
        if (radius < 0) {
            pixelDistance = -pixelDistance;
            angRad = -angRad;
        }

        PolarPoint polar = new PolarPoint();
        polar.angle = (angRad + apertureAngle / 2) / (apertureAngle / (lineCount - 1.0));

        // Subtracting the configured radius reverses the offset p2c added before dividing by
        // depthScale.
        polar.radius = (pixelDistance - this.radius) / depthScale;


        return polar;
    }

    /**
     * Inverts p2cB for an angle in degrees, then passes the unrotated point to c2p. Linear images
     * undo the shear directly. Sector images first locate the pivot the forward rotation used,
     * then rotate the point about it by the negated angle.
     */
    public PolarPoint c2pB(CartesianPoint cartesian, int oRaAngle) {

        // The cache also holds tan, which only the linear branch reads.
        if (oRaAngle != lastNegative2Pi) {

            lastNegative2Pi = oRaAngle;
            c2pSin = Math.sin(lastNegative2Pi / 180.0 * Math.PI);
            c2pCos = Math.cos(lastNegative2Pi / 180.0 * Math.PI);
            cachedTan = Math.tan(lastNegative2Pi / 180.0 * Math.PI);

        }

        CartesianPoint cartesianRAE = new CartesianPoint();

        // Undoes the shear: y = y' / cos and x = x' + y' * tan, because x' = x - y * sin. At 0
        // degrees both are identities.
        if (radius >= 99999) {

            // linear images: undo the shear
            double y = cartesian.y;
            cartesianRAE.y = y / cartesianCos();
            cartesianRAE.x = cartesian.x + y * cachedTan;
        } else {
            CartesianPoint rotated;
            if (radius < 0) {
                // headDist is the pivot's distance from ctr in pixels. The rotation found below
                // turns the point's direction from ctr into the pivot's direction, and the pivot
                // is then placed headDist along it.
                double headDist = -radius / pixelScale;
                double offset = c2pSin * headDist;
                double dx = cartesian.x - ctr.x;
                double dy = cartesian.y - ctr.y;
                // A dist of zero, or |offset / dist| above 1, makes acos return NaN, and that NaN
                // carries through to the returned point.
                double dist = Math.sqrt(dx * dx + dy * dy);
                double angRad = oRaAngle / 180.0 * Math.PI;
                double rotation;
                if (angRad >= 0.0) {
                    rotation = Math.PI / 2 - angRad - Math.acos(offset / dist);
                } else {
                    rotation = -(Math.PI / 2 - -angRad - Math.acos(-offset / dist));
                }
                cartesianRAE.x = cartesian.x - ctr.x;
                cartesianRAE.y = cartesian.y - ctr.y;
                rotated = new CartesianPoint();
                rotated.x = cartesianRAE.x * Math.cos(rotation) - cartesianRAE.y * Math.sin(rotation);
                rotated.y = cartesianRAE.x * Math.sin(rotation) + cartesianRAE.y * Math.cos(rotation);

                // rotation centre on the arc at the head distance
                CartesianPoint pivot = new CartesianPoint();
                pivot.x = rotated.x * headDist / dist + ctr.x;
                pivot.y = rotated.y * headDist / dist + ctr.y;
                cartesianRAE.x = cartesian.x - pivot.x;
                cartesianRAE.y = cartesian.y - pivot.y;
                // Rotates about the pivot by the negated angle, undoing p2cB: the matrix rows are
                // (cos, sin) and (-sin, cos).
                rotated.x = cartesianRAE.x * c2pCos - -c2pSin * cartesianRAE.y + pivot.x;
                rotated.y = cartesianRAE.x * -c2pSin + cartesianRAE.y * c2pCos + pivot.y;
            } else {
                // Same construction for a non-negative radius, except that asin gives the rotation
                // and the point direction is turned by its negative.
                double headDist = radius / pixelScale;
                double offset = c2pSin * headDist;
                double dx = cartesian.x - ctr.x;
                double dy = cartesian.y - ctr.y;
                double dist = Math.sqrt(dx * dx + dy * dy);
                double angRad = oRaAngle / 180.0 * Math.PI;
                double rotation = angRad >= 0.0 ? angRad - Math.asin(offset / dist) : angRad + Math.asin(-offset / dist);
                cartesianRAE.x = cartesian.x - ctr.x;
                cartesianRAE.y = cartesian.y - ctr.y;
                rotated = new CartesianPoint();
                double negRotation = -rotation;
                rotated.x = cartesianRAE.x * Math.cos(negRotation) - cartesianRAE.y * Math.sin(negRotation);
                rotated.y = cartesianRAE.x * Math.sin(negRotation) + cartesianRAE.y * Math.cos(negRotation);

                // rotation centre on the arc at the head distance
                CartesianPoint pivot = new CartesianPoint();
                pivot.x = rotated.x * headDist / dist + ctr.x;
                pivot.y = rotated.y * headDist / dist + ctr.y;
                cartesianRAE.x = cartesian.x - pivot.x;
                cartesianRAE.y = cartesian.y - pivot.y;
                rotated.x = cartesianRAE.x * c2pCos - -c2pSin * cartesianRAE.y + pivot.x;
                rotated.y = cartesianRAE.x * -c2pSin + cartesianRAE.y * c2pCos + pivot.y;
            }
            cartesianRAE = rotated;
        }
        return c2p(cartesianRAE);
    }

    /**
     * Returns the cosine cached by c2pB, which is current only after c2pB has refreshed the cache
     * for its angle.
     */
    private double cartesianCos() {
        return c2pCos;
    }

    /**
     * Must run before configure, because configure and every conversion use both references.
     */
    public void setup(RenderScript rs, ScanConvertScript sc) {
        this.rs = rs;
        this.sc = sc;
    }

    /**
     * Builds four grids at the size from the last configure, so it has to follow configure. It
     * blocks until BufferUploadTask fills them. It returns false, after printing the stack trace,
     * if creating the grids or running the task fails.
     */
    public boolean initRotationBuffers() {
        try {
            leftBuffer7 = ScriptFieldBuffer.create(rs, outputBmpWidth, outputBmpHeight);
            rightBuffer7 = ScriptFieldBuffer.create(rs, outputBmpWidth, outputBmpHeight);
            leftBuffer12 = ScriptFieldBuffer.create(rs, outputBmpWidth, outputBmpHeight);
            rightBuffer12 = ScriptFieldBuffer.create(rs, outputBmpWidth, outputBmpHeight);

            BufferUploadTask uploadTask = new BufferUploadTask();
            ((BufferUploadTask) uploadTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(0))).get();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores the geometry, derives depthScale, pixelScale and the origin, allocates the bitmaps
     * and buffers, and runs ParamUploadTask to completion. It returns false if any allocation or
     * the task throws inside the try block.
     */
    public boolean configure(double duration, double apertureAngle, double sampleRate,
                             int lineCount, int sampleCount, int outBmpWidth, int outBmpHeight,
                             int startSample, int[] colArr, int zoomFactor) {
        this.radius = duration;
        this.apertureAngle = apertureAngle;
        this.sampleRate = sampleRate;
        this.lineCount = lineCount;
        this.sampleCount = sampleCount;
        this.outputBmpWidth = outBmpWidth;
        this.outputBmpHeight = outBmpHeight;
        this.startSample = startSample;
        sc.setOutputWidth(outBmpWidth);
        sc.setOutputHeight(outputBmpHeight);
        // bytes per pixel
        pixelStride = 4;

        // Inversely proportional to sampleRate: doubling the rate halves the distance per sample,
        // and a sampleRate of 0 gives infinity.
        depthScale = 780000 / this.sampleRate;


        // image depth needed to cover the sector
        double distScanHeadToCharAngle = duration * (1 - Math.cos(apertureAngle / 2));

        // Adds the sag of the arc at the aperture edge, duration * (1 - cos(apertureAngle / 2)),
        // to the depth skipped by startSample. With duration 40, apertureAngle 1.0 and startSample
        // 0 this gives 40 * (1 - 0.8776) ≈ 4.9.
        double worstSampleDist = distScanHeadToCharAngle + startSample * depthScale;
        // For a negative duration, the sag is taken on the radius left after the start depth, and
        // the start depth is then added back.
        if (duration < 0) {

            worstSampleDist = (-duration - startSample * depthScale)
                    * (1 - Math.cos(apertureAngle / 2)) + startSample * depthScale;

        }

        // Fits worstSampleDist to the bitmap height: 4.9 over 490 rows gives about 0.01 per pixel.
        pixelScale = worstSampleDist / outBmpHeight;

        // widen the scale when the sector is wider than the image
        double sinApAngle = Math.sin(apertureAngle / 2);
        // setWidth is the chord across the sector at distance duration. With the numbers above,
        // sin(0.5) * 40 * 2 ≈ 38.4, which is wider than 0.01 * 500 = 5 for a 500-pixel width. So
        // with zoomFactor 1, pixelScale becomes 38.4 / 500 ≈ 0.077. Any other zoomFactor, or a
        // negative duration, keeps the height-based scale.
        double setWidth = sinApAngle * duration * 2;

        if (zoomFactor == 1 && setWidth > pixelScale * outBmpWidth)
            pixelScale = setWidth / outBmpWidth;

        // ctr.x is the horizontal centre, 249.5 for a width of 500. For a positive duration, ctr.y
        // lies above the top row: 40 * cos(0.5) / 0.077 ≈ 458, so ctr.y ≈ -458.
        ctr.x = (double) (outputBmpWidth - 1) / 2;
        ctr.y =
                -duration * Math.cos(apertureAngle / 2)
                        / pixelScale;

        // A negative duration instead places the origin at the positive y of -duration /
        // pixelScale.
        if (duration < 0) {
            ctr.y = -duration / pixelScale;
        }

        try {
            // Both bitmaps and their allocations are reused when the size matches; otherwise all
            // four are created together.
            if (outputBmp == null) {
                // Initialise output bitmap

                outputBmp = Bitmap
                        .createBitmap(outputBmpWidth, outputBmpHeight, Bitmap.Config.ARGB_8888);
                outputBmpAlloc = Allocation.createFromBitmap(rs, outputBmp);
                convertedBmp = Bitmap
                        .createBitmap(outputBmpWidth, outputBmpHeight, Bitmap.Config.ARGB_8888);

                convertedBmpAlloc = Allocation.createFromBitmap(rs, convertedBmp);
            } else if (outputBmp.getWidth() != outputBmpWidth
                    || outputBmp.getHeight() != outputBmpHeight) {
                // Reinitialise output bitmap

                outputBmp = Bitmap
                        .createBitmap(outputBmpWidth, outputBmpHeight, Bitmap.Config.ARGB_8888);
                outputBmpAlloc = Allocation.createFromBitmap(rs, outputBmp);
                convertedBmp = Bitmap
                        .createBitmap(outputBmpWidth, outputBmpHeight, Bitmap.Config.ARGB_8888);

                convertedBmpAlloc = Allocation.createFromBitmap(rs, convertedBmp);
            }

            // input is rebuilt on every configure at the new lineCount * sampleCount. Nulling
            // packedInput and unsignedInput makes the next signed or unsigned call rebuild its
            // allocations and tables at the new sizes.
            input = Allocation.createSized(rs, Element.U8(rs), this.lineCount * this.sampleCount);
            sc.setInputData(input);
            packedInput = null;
            unsignedInput = null;

            colourMap = Allocation.createSized(rs, Element.U32(rs), 256);
            colourMap.copy1DRangeFrom(0, 256, colArr);
            sc.setColourMap(colourMap);


            // The unrotated grid is rebuilt on each configure and filled by ParamUploadTask below.
            ctrBuf = ScriptFieldBuffer.create(rs, outputBmpWidth, outputBmpHeight);

            // Blocks until the upload finishes, so ctrBuf is filled before configure returns true.
            uploadTask = new ParamUploadTask();
            ((ParamUploadTask) uploadTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(0))).get();

        } catch (Exception exc) {
            return false;
        }
        return true;
    }

    /**
     * Phase 4 falls into setPhase's default case, so the filter step gets angleA 2.
     */
    public Bitmap convertSignedPhase4(byte[] l, int xx1, int yy1, int x2, int y2, int angleOpt) {
        return convertSigned(l, xx1, yy1, x2, y2, angleOpt, 4);
    }

    /**
     * Unsigned counterpart of convertSigned. It takes the same parameters and updates the same
     * fields, but uses one 128-row table, U8 input and stages, and a PassTaskHigh. It writes the
     * same convertedBmp and returns null if the task fails.
     */
    public Bitmap convertUnsigned(byte[] l, int xx1, int yy1, int x2, int y2, int angleOpt, int multiplier) {

        rd = xx1;
        ld = yy1;
        startLine = x2;
        endLine = y2;
        rotationAngle = angleOpt;
        if (unsignedInput == null) {
            unsignedInput = Allocation.createSized(rs, Element.U8(rs), lineCount * sampleCount);
            lutBufferHighCombined = Allocation.createSized(rs, Element.I32(rs), 128 * 3);

            // Upload the colour table to the GPU
            int[] tempTestLut = new int[128 * 3];

            // Flattens the 128 rows into 384 ints, three per row.
            for (int i = 0; i < 128; i++) {
                tempTestLut[i * 3] = highLUT[i][0];
                tempTestLut[i * 3 + 1] = highLUT[i][1];
                tempTestLut[i * 3 + 2] = highLUT[i][2];
            }

            lutBufferHighCombined = Allocation.createSized(rs, Element.I32(rs), 128 * 3);
            lutBufferHighCombined.copy1DRangeFrom(0, 128 * 3, tempTestLut);
            sc.setHighLut(lutBufferHighCombined);
            Type stageTypeC = Type.createXY(rs, Element.U8(rs), outputBmpWidth, outputBmpHeight);
            stageC = Allocation.createTyped(rs, stageTypeC);
            // Overwrites any stride convertSigned set, so the stride in force comes from whichever
            // path last built its stages.
            sc.setStageStride((int) stageC.getStride());

            stageD = Allocation.createTyped(rs, stageTypeC);
        }

        // Same byte-count rule as the signed path: endLine - startLine + 1 lines of sampleCount
        // bytes each.
        unsignedInput.copy1DRangeFrom(0, (y2 - x2 + 1) * sampleCount, l);

        sc.setUnsignedData(unsignedInput);
        sc.setStageC(stageC);
        sc.setStageD(stageD);
        try {
            PassTaskHigh task = new PassTaskHigh();
            task.setPhase(multiplier);
            ((PassTaskHigh) task
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(0))).get();
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }

        return this.convertedBmp;
    }

    /**
     * Returns the live ctr object. configure updates it in place, so a held reference sees later
     * geometry.
     */
    public CartesianPoint getCenter() {
        return ctr;
    }

    /**
     * Phase 1 gives the unsigned filter angleA 1.
     */
    public Bitmap convertUnsignedPhase1(byte[] l, int xx1, int yy1, int x2, int y2, int angleOpt) {
        return convertUnsigned(l, xx1, yy1, x2, y2, angleOpt, 1);
    }

    /**
     * Phase 4 reaches setPhase's default case, giving angleA 2.
     */
    public Bitmap convertUnsignedPhase4(byte[] l, int xx1, int yy1, int x2, int y2, int angleOpt) {
        return convertUnsigned(l, xx1, yy1, x2, y2, angleOpt, 4);
    }


    // Task to compute the rotated coordinate grids.
    private class BufferUploadTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Fills each grid in place, setting the script angle before each pass. The script's angle
         * is left at 12 afterwards.
         */
        protected Integer doInBackground(Integer... params) {

            sc.setRotationAngle(-7);
            sc.forEachRotatedGrid(leftBuffer7.getAllocation(), leftBuffer7.getAllocation());

            sc.setRotationAngle(7);
            sc.forEachRotatedGrid(rightBuffer7.getAllocation(), rightBuffer7.getAllocation());

            sc.setRotationAngle(-12);
            sc.forEachRotatedGrid(leftBuffer12.getAllocation(), leftBuffer12.getAllocation());

            sc.setRotationAngle(12);
            sc.forEachRotatedGrid(rightBuffer12.getAllocation(), rightBuffer12.getAllocation());

            return 0;
        }
    }

    // Task to convert the current frame into the output bitmap.
    private class CopyResultTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Maps the current input through the unrotated grid into outputBmpAlloc and copies the
         * result back to outputBmp. No rotation angle is applied on this path.
         */
        protected Integer doInBackground(Integer... params) {

            sc.forEachConvert(ctrBuf.getAllocation(), outputBmpAlloc);

            outputBmpAlloc.copyTo(outputBmp);

            return 0;
        }
    }

    // Task to upload the geometry to the GPU and compute the coordinate grid
    private class ParamUploadTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * The geometry is narrowed to float for the script. forEachGrid then fills ctrBuf in
         * place, running after the upload within the same task.
         */
        protected Integer doInBackground(Integer... params) {

            sc.invokeSetGeometry(lineCount, sampleCount, (float) radius, (float) apertureAngle,
                    (float) pixelScale, (float) depthScale, (float) ctr.x, (float) ctr.y);

            sc.forEachGrid(ctrBuf.getAllocation(), ctrBuf.getAllocation());

            return 0;
        }
    }

    /**
     * radius is in samples (p2c scales it by depthScale), and angle is a fractional line index.
     */
    public static class PolarPoint {
        double radius;
        double angle;
    }

    /**
     * Pixel coordinates in the output bitmap. Values may lie outside it, as a negative ctr.y does.
     */
    public static class CartesianPoint {
        double x;
        double y;
    }


    private class PassTaskLow extends AsyncTask<Integer, Integer, Integer> {

        /**
         * The defaults match setPhase's default case.
         */
        private int angleA, angleB;

        {

            angleA = 2;
            angleB = 2;
        }

        /**
         * Projects the region's four corners and the centre-line point through p2cB and takes
         * their pixel bounding box. It then runs the script passes: set the region, prepare
         * stageB, map stageA through the grid chosen by rotationAngle, filter within the box,
         * colourise stageB into convertedBmpAlloc, and copy the result back.
         */
        protected Integer doInBackground(Integer... params) {

            CartesianPoint p1c, p2c, p3c, p4c, p5c;
            PolarPoint p1, p2, p3, p4, p5;
            p1 = new PolarPoint();
            p1.radius = rd;
            p1.angle = endLine;

            p2 = new PolarPoint();
            p2.radius = ld;
            p2.angle = startLine;

            p3 = new PolarPoint();
            p3.radius = rd;
            p3.angle = startLine;
            p4 = new PolarPoint();
            p4.radius = ld;
            p4.angle = endLine;

            p5 = new PolarPoint();
            p5.radius = ld;
            p5.angle = lineCount / 2;

            p1c = p2cB(p1, rotationAngle);
            p2c = p2cB(p2, rotationAngle);
            p3c = p2cB(p3, rotationAngle);
            p4c = p2cB(p4, rotationAngle);
            p5c = p2cB(p5, rotationAngle);

            // minI takes the smaller x of the two startLine corners. The negated comparison also
            // takes the second value when the first is NaN.
            double minI = p3c.x;
            if (!(minI < p2c.x))
                minI = p2c.x;

            double maxI = p1c.x;
            if (!(maxI > p4c.x))
                maxI = p4c.x;

            // minJ compares the two rd corners, and maxJ compares the two ld corners.
            double minJ = p3c.y;
            if (!(minJ < p1c.y))
                minJ = p1c.y;

            double maxJ = p2c.y;
            if (!(maxJ > p4c.y))
                maxJ = p4c.y;

            // include the centre line when the ROI spans it
            if (startLine <= lineCount / 2 && endLine >= lineCount / 2) {
                // When the region straddles the middle line, the ld arc can extend past both ld
                // corners, so its midpoint can set maxJ.
                if (!(maxJ > p5c.y))
                    maxJ = p5c.y;
            }

            // Adding 0.9999999 and truncating rounds the low edges up, so 3.2 becomes 4 and 3.0
            // stays 3. The high edges truncate, so 7.8 becomes 7. This keeps the integer box
            // inside the projected extent.
            int x1 = (int) (minI + 0.9999999);
            int x2 = (int) (maxI);
            int y1 = (int) (minJ + 0.9999999);
            int y2 = (int) (maxJ);

            // Keeps a one-pixel border: with a width of 500, x stays between 1 and 498.
            if (x1 < 1) x1 = 1;
            if (y1 < 1) y1 = 1;
            if (x2 > outputBmpWidth - 1 - 1) x2 = outputBmpWidth - 1 - 1;
            if (y2 > outputBmpHeight - 1 - 1) y2 = outputBmpHeight - 1 - 1;

            // The script receives the raw region and angle; the pixel box goes to the filter call
            // below.
            sc.invokeSetRoi(rd, ld, startLine, endLine, rotationAngle, sampleCount);


            sc.forEachPrepareLow(stageB, stageB);

            // Angles other than 0, -7 and 7 use the 12-degree grids; for example, -3 maps through
            // leftBuffer12.
            if (rotationAngle == 0) {

                sc.forEachMapLow(ctrBuf.getAllocation(), stageA);

            } else if (rotationAngle == -7) {

                sc.forEachMapLow(leftBuffer7.getAllocation(), stageA);

            } else if (rotationAngle < 0) {

                sc.forEachMapLow(leftBuffer12.getAllocation(), stageA);

            } else if (rotationAngle == 7) {

                sc.forEachMapLow(rightBuffer7.getAllocation(), stageA);

            } else if (rotationAngle > 0) {

                sc.forEachMapLow(rightBuffer12.getAllocation(), stageA);

            }

            if (x1 < 1) x1 = 1;
            if (y1 < 1) y1 = 1;
            if (x2 > outputBmpWidth - 1 - 1) x2 = outputBmpWidth - 1 - 1;
            if (y2 > outputBmpHeight - 1 - 1) y2 = outputBmpHeight - 1 - 1;

            // angleA comes from setPhase; the last argument is fixed at 1.
            sc.invokeFilterLow(x1, x2, y1, y2, angleA, 1);
            sc.forEachColouriseLow(stageB, convertedBmpAlloc);

            // Copies into the shared convertedBmp, which convertSigned returns once get completes.
            convertedBmpAlloc.copyTo(convertedBmp);

            return 0;
        }

        /**
         * Phases 0 to 3 each choose their own pair. Any other value, including the 4 from
         * convertSignedPhase4 or a negative phase, gives 2 and 2.
         */
        public void setPhase(int phase) {
            switch (phase) {
                case 0:
                    angleA = 0;
                    angleB = 1;
                    break;
                case 1:
                    angleA = 1;
                    angleB = 1;
                    break;
                case 2:
                    angleA = 1;
                    angleB = 2;
                    break;
                case 3:
                    angleA = 2;
                    angleB = 1;
                    break;
                default:
                    angleA = 2;
                    angleB = 2;
            }
        }
    }


    /**
     * Performs the same steps as PassTaskLow on the unsigned stages: it prepares stageD, maps
     * stageC, and colourises stageD into the shared convertedBmpAlloc.
     */
    private class PassTaskHigh extends AsyncTask<Integer, Integer, Integer> {

        private int angleA;
        private int angleB;


        {

            angleA = 2;
            angleB = 2;
        }

        protected Integer doInBackground(Integer... params) {

            CartesianPoint p1c, p2c, p3c, p4c, p5c;
            PolarPoint p1, p2, p3, p4, p5;
            p1 = new PolarPoint();
            p1.radius = rd;
            p1.angle = endLine;

            p2 = new PolarPoint();
            p2.radius = ld;
            p2.angle = startLine;
            p3 = new PolarPoint();
            p3.radius = rd;
            p3.angle = startLine;
            p4 = new PolarPoint();
            p4.radius = ld;
            p4.angle = endLine;
            p5 = new PolarPoint();
            p5.radius = ld;
            p5.angle = lineCount / 2;

            // The corner projections, bounding box and clamps repeat PassTaskLow's exactly, so the
            // two paths compute the same box for the same region and angle.
            p1c = p2cB(p1, rotationAngle);
            p2c = p2cB(p2, rotationAngle);
            p3c = p2cB(p3, rotationAngle);
            p4c = p2cB(p4, rotationAngle);
            p5c = p2cB(p5, rotationAngle);

            double minI = p3c.x;
            if (!(minI < p2c.x)) minI = p2c.x;

            double maxI = p1c.x;
            if (!(maxI > p4c.x)) maxI = p4c.x;

            double minJ = p3c.y;
            if (!(minJ < p1c.y)) minJ = p1c.y;

            double maxJ = p2c.y;
            if (!(maxJ > p4c.y)) maxJ = p4c.y;


            // include the centre line when the ROI spans it
            if (startLine <= lineCount / 2 && endLine >= lineCount / 2) {
                if (!(maxJ > p5c.y)) maxJ = p5c.y;
            }


            int x1 = (int) (minI + 0.9999999);
            int x2 = (int) (maxI);
            int y1 = (int) (minJ + 0.9999999);
            int y2 = (int) (maxJ);


            if (x1 < 1) x1 = 1;
            if (y1 < 1) y1 = 1;
            if (x2 > outputBmpWidth - 1 - 1) x2 = outputBmpWidth - 1 - 1;
            if (y2 > outputBmpHeight - 1 - 1) y2 = outputBmpHeight - 1 - 1;

            sc.invokeSetRoi(rd, ld, startLine, endLine, rotationAngle, sampleCount);

            sc.forEachPrepareHigh(stageD, stageD);

            // Chooses the grid by the same angle rule as the signed path.
            if (rotationAngle == 0) {
                sc.forEachMapHigh(ctrBuf.getAllocation(), stageC);
            } else if (rotationAngle == -7) {
                sc.forEachMapHigh(leftBuffer7.getAllocation(), stageC);
            } else if (rotationAngle < 0) {
                sc.forEachMapHigh(leftBuffer12.getAllocation(), stageC);
            } else if (rotationAngle == 7) {
                sc.forEachMapHigh(rightBuffer7.getAllocation(), stageC);
            } else if (rotationAngle > 0) {
                sc.forEachMapHigh(rightBuffer12.getAllocation(), stageC);
            }

            if (x1 < 1) x1 = 1;
            if (y1 < 1) y1 = 1;
            if (x2 > outputBmpWidth - 1 - 1) x2 = outputBmpWidth - 1 - 1;
            if (y2 > outputBmpHeight - 1 - 1) y2 = outputBmpHeight - 1 - 1;

            // angleA as set by setPhase: convertUnsignedPhase1 gives 1 and convertUnsignedPhase4
            // gives 2.
            sc.invokeFilterHigh(x1, x2, y1, y2, angleA, 1);
            sc.forEachColouriseHigh(stageD, convertedBmpAlloc);

            convertedBmpAlloc.copyTo(convertedBmp);

            return 0;
        }

        /**
         * Uses the same phase mapping as PassTaskLow.setPhase.
         */
        public void setPhase(int phase) {
            switch (phase) {
                case 0:
                    angleA = 0;
                    angleB = 1;
                    break;
                case 1:
                    angleA = 1;
                    angleB = 1;
                    break;
                case 2:
                    angleA = 1;
                    angleB = 2;
                    break;
                case 3:
                    angleA = 2;
                    angleB = 1;
                    break;
                default:
                    angleA = 2;
                    angleB = 2;
            }
        }
    }
}
