/*
 * Keeps two extra parameter blocks (bcSettings and bdSettings) on top of the B-mode image
 * handling, and turns incoming chunks into typed frames for the current mode. Settings come from
 * JSON, from values stored on the scanner, or from single setters. Each setter checks or clamps
 * its value, writes bytes into its block, sets that block's dirty flag and pushes the value back
 * to the scanner. buildPacket then appends a 32-byte and a 16-byte command block, but only on a
 * count that is a multiple of ten. processFrame picks a frame type from the mode and fills it with
 * filtered, blended and interpolated secondary data or PwFrame parameters. It enhances the main
 * line data and hands the frame to probeManager, keeping the last blended output per mode in
 * bcPrevFrame and bdPrevFrame.
 */
package com.mimero.imaging;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorModeProcessor extends BModeImage {
    /**
     * Bytes copied into the 16-byte block from buildBdPacket; angle is an int held only here and
     * on the scanner.
     */
    protected BdParams bdSettings;
    /**
     * Bytes copied into the 32-byte block from buildBcPacket, with the 16-entry curve in its
     * second half.
     */
    protected BcParams bcSettings;
    /**
     * 0 after setMode(5), 1 after setMode(6); copied into bcSettings.gate by setBcGate.
     */
    protected int gateFlag;
    /**
     * Set by each setter that changes bcSettings and cleared only when buildBcPacket emits the
     * block, so changes made between two emissions go out together.
     */
    protected boolean bcDirty;
    protected boolean bdDirty;
    /**
     * Previous blended output for each blend method; null until the first frame, and replaced
     * without blending when the frame length changes.
     */
    private byte[] bcPrevFrame = null;
    private byte[] bdPrevFrame = null;
    /**
     * 0 for modes 0 and 1, 2 for modes 5 and 6, 3 for mode 7.
     */
    protected int phase;

    /**
     * All block bytes start at zero, so before any setter runs getBcLineStart returns (0 + 2) * 2
     * = 4 and getBcLineEnd returns (0 - 4) * 2 = -8.
     */
    public ColorModeProcessor() {
        bcSettings = new BcParams();
        bdSettings = new BdParams();
    }

    @Override
    public int getMode() {
        return state;
    }

    /**
     * Reverses signCode: code 0 (negative) gives -7, code 1 (positive) gives 7, and code 2 (zero)
     * or any other byte gives 0. Only the sign survives the round trip, so setBcSteer(-3) later
     * reads back as -7.
     */
    protected int encodeFlag(byte raw) {
        switch (raw) {
            case 0:
                return -7;
            case 1:
                return 7;
            default:
                return 0;
        }
    }

    @Override
    public void setMode(int mode) {
        // The cast runs before the switch, so device must be a ColorMapSource even for modes 0 and
        // 1, or a ClassCastException is thrown.
        ColorMapSource colorsrc = (ColorMapSource) device;
        // A mode outside 0, 1, 5, 6 and 7 leaves state, phase and gateFlag unchanged.
        switch (mode) {
            case 0:
            case 1:
                state = mode;
                phase = 0;
                break;
            case 5:
                state = mode;
                phase = 2;
                gateFlag = 0;
                // notifyGate(false) is sent when the scanner table's gate flag for this mode is
                // off; the mode is switched either way.
                if (!colorsrc.table.gateA) {
                    notifyGate(false);
                }
                // Goes through setBcGate so that bcDirty is set and the next block carries the new
                // gate byte.
                setBcGate(gateFlag);
                break;
            case 6:
                state = mode;
                phase = 2;
                gateFlag = 1;
                if (!colorsrc.table.gateA) {
                    notifyGate(false);
                }
                setBcGate(gateFlag);
                break;
            case 7:
                state = mode;
                phase = 3;
                // Mode 7 is checked against gateB and leaves gateFlag and the block gate byte as
                // they were.
                if (!colorsrc.table.gateB) {
                    notifyGate(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clamps the start into [20, gainLevels - 17], then drops the whole call, changing nothing, if
     * the volume is over a third of gainLevels or the range reaches gainLevels - 16. With
     * gainLevels 512, start 600 becomes 495, and a volume of 100 is then dropped because 495 + 100
     * >= 496.
     */
    public void setBcStartAndVolume(int startPos, int volume) {
        if (startPos < 20) {
            startPos = 20;
        } else {
            int bound = device.imageSettings.gainLevels - 16;
            if (startPos >= bound) {
                startPos = bound - 1;
            }
        }
        if (volume > device.imageSettings.gainLevels / 3) {
            return;
        }
        int totalLength = device.imageSettings.gainLevels - 16;
        if (startPos + volume >= totalLength) {
            return;
        }
        // Stores half the start minus 2 and half the volume plus 4, the reverse of getBcLineStart
        // and getBcLineEnd. Start 100 and volume 60 store 48 and 34, which read back as (48 + 2) *
        // 2 = 100 and (34 - 4) * 2 = 60; odd values read back one lower.
        bcSettings.lineStart = (byte) ((startPos / 2 - 2) & 0xFF);
        bcSettings.lineEnd = (byte) ((volume / 2 + 4) & 0xFF);
        bcDirty = true;
        // The aperture is chosen as the table position nearest the middle of the range.
        int idx = findNearestIndex(startPos, volume);
        setBcAperture(idx);
        getScanner().setBcStartPoint(startPos);
        getScanner().setBcVolume(volume);
    }

    /**
     * Each setting is applied only when its key, or both keys of a pair, is present and not null.
     * Values are read as strings and parsed. A JSONException is printed and skips the keys after
     * it. A NumberFormatException from parseInt is not caught here.
     */
    @Override
    public void loadFromJson(JSONObject obj) {
        super.loadFromJson(obj);
        try {
            if (!obj.isNull("COLOR_BC_GAIN")) {
                setBcGain(Integer.parseInt(obj.getString("COLOR_BC_GAIN")));
            }
            if (!obj.isNull("COLOR_BC_LINE_START")
                    && !obj.isNull("COLOR_BC_LINE_END")) {
                int start = Integer.parseInt(obj.getString("COLOR_BC_LINE_START"));
                int end = Integer.parseInt(obj.getString("COLOR_BC_LINE_END"));
                setBcLineRange(start, end);
            }
            if (!obj.isNull("COLOR_BC_STEER")) {
                setBcSteer(Integer.parseInt(obj.getString("COLOR_BC_STEER")));
            }
            if (!obj.isNull("COLOR_BC_VOLUME")
                    && !obj.isNull("COLOR_BC_START_POINT")) {
                int vol = Integer.parseInt(obj.getString("COLOR_BC_VOLUME"));
                int sp = Integer.parseInt(obj.getString("COLOR_BC_START_POINT"));
                // Runs after setBcLineRange, and its derived aperture is not overridden, since the
                // JSON has no key for it.
                setBcStartAndVolume(sp, vol);
            }
            if (!obj.isNull("COLOR_BD_STEER_INDEX")) {
                setBdSteerIndex(Integer.parseInt(obj.getString("COLOR_BD_STEER_INDEX")));
            }
            if (!obj.isNull("COLOR_BD_START_POINT")
                    && !obj.isNull("COLOR_BD_VOLUME")) {
                int sp = Integer.parseInt(obj.getString("COLOR_BD_START_POINT"));
                int vol = Integer.parseInt(obj.getString("COLOR_BD_VOLUME"));
                // Runs before COLOR_BD_FOCUS_POS is read, so an explicit focus value replaces the
                // one setBdStartAndVolume derives.
                setBdStartAndVolume(sp, vol);
            }
            if (!obj.isNull("COLOR_BD_LINE_POS")) {
                setBdLinePos(Integer.parseInt(obj.getString("COLOR_BD_LINE_POS")));
            }
            if (!obj.isNull("COLOR_BD_GAIN")) {
                setBdGain(Integer.parseInt(obj.getString("COLOR_BD_GAIN")));
            }
            if (!obj.isNull("COLOR_BD_ANGLE")) {
                setBdAngle(Integer.parseInt(obj.getString("COLOR_BD_ANGLE")));
            }
            if (!obj.isNull("COLOR_BD_DYNAMIC_RANGE")) {
                setBdDynamicRange(Integer.parseInt(obj.getString("COLOR_BD_DYNAMIC_RANGE")));
            }
            if (!obj.isNull("COLOR_BD_FOCUS_POS")) {
                setBdFocusPos(Integer.parseInt(obj.getString("COLOR_BD_FOCUS_POS")));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyFromScanner(boolean async) {
        super.applyFromScanner(async);
        if (async) {
            int spStart = getScanner().getBcStartPoint();
            int spVolume = getScanner().getBcVolume();
            int lineStart = getScanner().getBcLineStart();
            int lineEnd = getScanner().getBcLineEnd();
            int bcGain = getScanner().getBcGain();
            int bcSteer = getScanner().getBcSteer();
            int bcAperture = getScanner().getBcAperture();
            setBcStartAndVolume(spStart, spVolume);
            setBcLineRange(lineStart, lineEnd);
            setBcGain(bcGain);
            setBcSteer(bcSteer);
            // Applied after setBcStartAndVolume so that the stored aperture replaces the one
            // derived from the range.
            setBcAperture(bcAperture);
            spStart = getScanner().getBdStartPoint();
            spVolume = getScanner().getBdVolume();
            int bdIndex = getScanner().getBdLinePos();
            int bdSteerIndex = getScanner().getBdSteerIndex();
            int bdGain = getScanner().getBdGain();
            int bdAngle = getScanner().getBdAngle();
            int bdDynamicRange = getScanner().getBdDynamicRange();
            int bdFocus = getScanner().getBdFocusPos();
            Log.d("TTT", "get BDFocusPos: " + bdFocus);
            setBdStartAndVolume(spStart, spVolume);
            setBdSteerIndex(bdSteerIndex);
            setBdLinePos(bdIndex);
            setBdGain(bdGain);
            setBdAngle(bdAngle);
            setBdDynamicRange(bdDynamicRange);
            // Last, so the stored focus replaces the one setBdStartAndVolume derived.
            setBdFocusPos(bdFocus);
            Log.d("TTT", "BD_Focus: ----- " + bdFocus);
        }
    }

    /**
     * Does nothing while idle. The frame is dropped if parseFrame reports fewer than 2 parts.
     * Modes 0 and 1 also drop a count of 3, and modes 5, 6 and 7 drop a count of 2, so they need 3
     * or more.
     */
    @Override
    public void processFrame(byte[] chunk) {
        if (isIdle()) {
            return;
        }
        int count = buffer.parseFrame(chunk);
        if (count < 2) {
            return;
        }
        byte[] raw = buffer.getLineData();
        byte[] processed = device.filterPacket(raw);
        byte[] followup = buffer.getSecondaryData();
        int modeVal = getMode();
        AudioPlayer ap = AudioPlayer.getInstance();
        // The audio player is on only in mode 7 and is switched again for each parsed frame.
        if (modeVal == 7) {
            ap.setEnabled(true);
        } else {
            ap.setEnabled(false);
        }
        com.mimero.imaging.ScanRecord frame;
        com.mimero.imaging.ScanFrame typed;
        if (modeVal == 0 || modeVal == 1) {
            if (count == 3) {
                return;
            }
            typed = new com.mimero.imaging.ScanFrame();
            frame = typed;
        } else if (modeVal == 5) {
            if (count == 2) {
                return;
            }
            com.mimero.imaging.FrameDataD cf = new com.mimero.imaging.FrameDataD();
            typed = cf;
            frame = typed;
            com.mimero.imaging.FrameDataD.SpectrumParams sp =
                    new com.mimero.imaging.FrameDataD.SpectrumParams();
            sp.start = getBcLineStart();
            // getBcLineEnd is a length, so the end row is start plus length; with start 100 and
            // length 60 the filter covers columns 100 to 160.
            int endLine = getBcLineStart() + getBcLineEnd();
            sp.end = endLine;
            byte[] median = medianFilter(followup, 16, sp.start, endLine);
            // Blends 16 rows of a fixed width of 512 over columns 0 to 511, while the median step
            // uses gainLevels as the row width.
            byte[] blended = blendBcFrame(median, 16, 512, 0, 511);
            sp.data = blended;
            sp.depth = getBcSteer();
            sp.angleCounts = getBcCurve();
            sp.stride = getBcGain();
            sp.angleIndex = getBcPosition();
            sp.sampleCount = getBcFirstCurve();
            sp.frameIndex = getBcCurveEnd();
            // Expands the 16 rows to one row per line between the first and last curve entries.
            sp.sampleBytes = interpolateBcLines(blended, sp.angleCounts, sp.start, sp.end);
            cf.params = sp;
        } else if (modeVal == 6) {
            if (count == 2) {
                return;
            }
            com.mimero.imaging.ScanFrame2 cg = new com.mimero.imaging.ScanFrame2();
            typed = cg;
            frame = typed;
            com.mimero.imaging.ScanFrame2.ScanFrameData sd =
                    new com.mimero.imaging.ScanFrame2.ScanFrameData();
            sd.width = getBcLineStart();
            int endLine = getBcLineStart() + getBcLineEnd();
            sd.height = endLine;
            byte[] median = medianFilterInt(followup, 16, sd.width, endLine);
            byte[] blended = blendBdFrame(median, 16, 512, 0, 511);
            Log.d("RRR", "MODE_PDI");
            sd.rawBytes = blended;
            sd.depth = getBcSteer();
            sd.angleCounts = getBcCurve();
            sd.stride = getBcGain();
            sd.angleIndex = getBcPosition();
            sd.sampleCount = getBcFirstCurve();
            sd.frameIndex = getBcCurveEnd();
            sd.sampleBytes = blendBdLines(blended, sd.angleCounts, sd.width, sd.height);
            cg.frameData = sd;
        } else if (modeVal == 7) {
            if (count == 2) {
                return;
            }
            PwFrame pf = new PwFrame();
            typed = pf;
            frame = typed;
            // raw is replaced here, so the secondary data must hold at least 4096 + 12288 bytes;
            // otherwise System.arraycopy throws.
            raw = buffer.getRawSecondaryData();
            com.mimero.imaging.PwFrame.DopplerParams dp =
                    new com.mimero.imaging.PwFrame.DopplerParams();
            byte[] headerBytes = new byte[4096];
            System.arraycopy(raw, 0, headerBytes, 0, 4096);
            dp.setPayload(headerBytes);
            int curIdx = getCurrentIndex();
            int lineIdx = getScanner().table.lineIndices[curIdx];
            dp.lineNumber = lineIdx;
            byte[] rawLines = new byte[12288];
            System.arraycopy(raw, 4096, rawLines, 0, rawLines.length);
            ScanLineBuffer lb = ScanLineBuffer.getInstance();
            // The line count for the current table index limits how many lines collectLines
            // gathers.
            lb.setMaxLines(lineIdx);
            dp.samples = lb.collectLines(rawLines);
            dp.half = lineIdx / 2;
            dp.bias = 128;
            dp.lineStart = getBdLineStart();
            int depthIdx = getBdDepthIndex();
            dp.depthIndex = depthIdx;
            // lineEnd is the start point plus the depth index from getBdDepthIndex, not plus the
            // stored volume.
            dp.lineEnd = dp.lineStart + depthIdx;
            dp.linePos = getBdLinePos();
            dp.steer = getBdSteer();
            dp.angle = getBdAngle();
            dp.gain = getBdGain();
            dp.focusPos = getBdFocusPos();
            pf.params = dp;
        } else {
            return;
        }
        // These common fields are set for every mode that reached this point, before the size
        // check can still drop the frame.
        frame.timestamp = buffer.frameTime;
        frame.info = device;
        frame.index = getCurrentIndex();
        frame.count = getFrameCount();
        typed.height = getHeight();
        typed.width = getWidth();
        typed.depth = getDepth();
        typed.stride = getStride();
        // The main line data is used only if its length equals zoomLevels * gainLevels, for
        // example 128 * 512 = 65536 bytes. Otherwise the frame is dropped without notice.
        int expectedSize = device.imageSettings.zoomLevels * device.imageSettings.gainLevels;
        if (device.imageSettings.zoomLevels <= 0 || device.imageSettings.gainLevels <= 0
                || expectedSize != processed.length) {
            return;
        }
        ImageEnhancer enhancer = ImageEnhancer.getInstance();
        enhancer.setLevel(typed.stride);
        enhancer.setMode(getEnhanceMode());
        frame.payload = enhancer.enhance(processed, device.imageSettings.zoomLevels, device.imageSettings.gainLevels);
        // In state 1 the frame is wrapped with the frame offset, and a null result from wrap drops
        // it.
        if (state == 1) {
            frame = ScanFrame3.wrap(frame, getFrameOffset());
            if (frame == null) {
                return;
            }
            if (probeManager == null) {
                return;
            }
        } else if (probeManager == null) {
            return;
        }
        probeManager.notifyEvent(frame);
    }

    // Two passes of a median filter over the neighbouring rows and even columns;
    // the median is taken within the group (negative or not) that holds the majority.
    protected byte[] medianFilter(byte[] src, int frameHeight, int left, int right) {
        int len = src.length;
        byte[] dst = new byte[len];
        byte[] cache = new byte[len];
        System.arraycopy(src, 0, dst, 0, len);
        int h = frameHeight;
        int w = device.imageSettings.gainLevels;
        for (int pass = 0; pass < 2; ++pass) {
            // Each pass reads from a snapshot of the previous pass, so filtered values don't feed
            // neighbours in the same pass.
            System.arraycopy(dst, 0, cache, 0, len);
            // Output rows are fixed at 0 to 15, while frameHeight only bounds which neighbour rows
            // are read.
            for (int y = 0; y < 16; ++y) {
                // Only even columns are filtered; odd columns keep their source values.
                for (int x = left; x <= right; x += 2) {
                    // At most nine samples are gathered: rows y-1 to y+1 and even columns x-2 to
                    // x+2.
                    byte[] temp = new byte[49];
                    int n = 0;
                    int neg = 0;
                    for (int yy = y - 1; yy <= y + 1; ++yy) {
                        if (yy < 0 || yy >= h) continue;
                        for (int xx = x - 2; xx <= x + 2; xx += 2) {
                            if (xx < left || xx > right) continue;
                            int idx = yy * w + xx;
                            temp[n] = cache[idx];
                            if (temp[n] < 0) ++neg;
                            ++n;
                        }
                    }
                    // An ascending bubble sort in signed order, so the neg negative samples come
                    // first.
                    for (int i = 0; i < n - 1; ++i) {
                        for (int j = 0; j < n - 1 - i; ++j) {
                            if (temp[j] <= temp[j + 1]) continue;
                            byte t = temp[j];
                            temp[j] = temp[j + 1];
                            temp[j + 1] = t;
                        }
                    }
                    int outIdx = y * w + x;
                    // The median comes from the group holding at least half the samples. For the
                    // samples -5, -3, -2, -1, 1, 2, 4, 6, 8, neg is 4 and 8 < 9, so the result is
                    // temp[4 + 5 / 2] = temp[6] = 4, the median of the non-negative group.
                    dst[outIdx] = neg * 2 >= n ? temp[neg / 2] : temp[neg + (n - neg) / 2];
                }
            }
        }
        return dst;
    }

    /**
     * On the first call, or after the length changes, the frame is kept as the previous one and
     * returned unblended. Otherwise values of the same sign keep the current value when it is
     * larger in magnitude, else the average of the halves (current 40, previous 60 gives 20 + 30 =
     * 50). A zero current value halves the previous one (60 gives 30). Any other case keeps the
     * current value.
     */
    protected byte[] blendBcFrame(byte[] current, int h, int w, int left, int right) {
        if (bcPrevFrame == null || bcPrevFrame.length != current.length) {
            bcPrevFrame = current;
            return current;
        }
        // Only even columns of rows below h are written, so odd columns in the result, and so in
        // the next previous frame, stay zero.
        byte[] result = new byte[current.length];
        for (int y = 0; y < h; ++y) {
            for (int x = left; x <= right; x += 2) {
                int idx = y * w + x;
                if (current[idx] > 0 && bcPrevFrame[idx] > 0) {
                    result[idx] = current[idx] > bcPrevFrame[idx]
                            ? current[idx]
                            : (byte) (current[idx] / 2 + bcPrevFrame[idx] / 2);
                } else if (current[idx] < 0 && bcPrevFrame[idx] < 0) {
                    result[idx] = current[idx] < bcPrevFrame[idx]
                            ? current[idx]
                            : (byte) (current[idx] / 2 + bcPrevFrame[idx] / 2);
                } else if (current[idx] == 0) {
                    result[idx] = (byte) (bcPrevFrame[idx] / 2);
                } else {
                    result[idx] = current[idx];
                }
            }
        }
        bcPrevFrame = result;
        return result;
    }

    /**
     * curve holds 16 ascending row numbers from setBcLineRange. When they span 16 rows or fewer, a
     * copy of the source is returned. Otherwise each row between two curve entries is a weighted
     * mix of the two source rows. With curve 10, 12, ..., 40, row 11 gets weights w0 = (12 - 11) /
     * (12 - 10) = 0.5 and w1 = 0.5.
     */
    protected byte[] interpolateBcLines(byte[] src, int[] curve, int start, int end) {
        int startEven = (start / 2) * 2;
        int endEven = (end / 2) * 2;
        int first = curve[0];
        int last = curve[15];
        int span = last - first + 1;
        if (span <= 16) {
            byte[] copy = new byte[src.length];
            System.arraycopy(src, 0, copy, 0, src.length);
            return copy;
        }
        int stride = device.imageSettings.gainLevels;
        byte[] scratch = new byte[stride];
        byte[] dst = new byte[span * stride];
        int curIdx = 0;
        int nxtIdx = 1;
        for (int line = first; line <= last; ++line) {
            if (line == curve[curIdx]) {
                System.arraycopy(src, curIdx * stride, scratch, 0, stride);
            } else if (line == curve[nxtIdx]) {
                System.arraycopy(src, nxtIdx * stride, scratch, 0, stride);
                ++curIdx;
                ++nxtIdx;
            } else {
                int a0 = curve[curIdx];
                int a1 = curve[nxtIdx];
                float w0 = (float) (a1 - line) / (a1 - a0);
                float w1 = 1.0f - w0;
                for (int x = startEven; x <= endEven; x += 2) {
                    float v0 = (float) src[x + curIdx * stride] * w0;
                    float v1 = (float) src[x + nxtIdx * stride] * w1;
                    // Same signs are summed; mixed signs keep the larger weighted value, so 15 and
                    // -10 give 15.
                    if ((v0 > 0.0f && v1 > 0.0f) || (v0 < 0.0f && v1 < 0.0f)) {
                        scratch[x] = (byte) (v0 + v1);
                    } else {
                        scratch[x] = Math.abs(v0) > Math.abs(v1) ? (byte) v0 : (byte) v1;
                    }
                }
            }
            // Odd columns take the mean of their even neighbours when both have the same sign, and
            // otherwise the one larger in magnitude.
            for (int x = startEven + 1; x <= endEven; x += 2) {
                byte a = scratch[x - 1];
                byte b = scratch[x + 1];
                if ((a > 0 && b > 0) || (a < 0 && b < 0)) {
                    scratch[x] = (byte) ((a + b) / 2);
                } else {
                    scratch[x] = Math.abs(a) > Math.abs(b) ? a : b;
                }
            }
            System.arraycopy(scratch, 0, dst, (line - first) * stride, stride);
        }
        return dst;
    }

    /**
     * Packs only the sign: 0 for negative, 1 for positive, 2 for zero; encodeFlag reads it back.
     */
    protected byte signCode(int n) {
        if (n < 0) return 0;
        return n > 0 ? (byte) 1 : 2;
    }

    public int getBcLineStart() {
        return ((bcSettings.lineStart & 0xff) + 2) * 2;
    }

    // Index of the table position closest to the middle of the given range.
    protected int findNearestIndex(int start, int volume) {
        int c = getCurrentIndex();
        // Scales the middle of the range, start + volume / 2, by a factor from the current index's
        // ratio. The scan keeps the first position at the smallest absolute distance, so it
        // returns 0 when the table is empty or no distance is under 100000.
        float A = 780000.0f / device.imageSettings.computeRatio(c);
        float v = (float) (start + volume / 2) * A;
        int count = getScanner().table.count;
        int best = 0;
        float bestDist = 100000.0f;
        for (int i = 0; i < count; ++i) {
            float d = getScanner().table.positions[i] - v;
            if (d < 0.0f) d = -d;
            if (d < bestDist) {
                best = i;
                bestDist = d;
            }
        }
        return best;
    }

    /**
     * Stores the low 8 bits of the index but sends the full value to the scanner.
     */
    public void setBcAperture(int idx) {
        bcSettings.steerIndex = (byte) (idx & 0xFF);
        bcDirty = true;
        getScanner().setBcSteerIndex(idx);
    }

    @Override
    public void applyPower(boolean active) {
        // Switching off also silences the audio player; switching on leaves it to processFrame.
        super.applyPower(active);
        if (!active) {
            AudioPlayer ap = AudioPlayer.getInstance();
            ap.setEnabled(false);
        }
    }

    /**
     * flagA and flagB stay zero and fill bytes 2 and 3 of the block; curve holds the 16 row
     * numbers written to bytes 16 to 31.
     */
    public static class BcParams {
        byte flagA = 0;
        byte flagB = 0;
        byte[] levels = new byte[4];
        byte lineStart;
        byte lineEnd;
        byte steerIndex;
        byte steerMode;
        byte gate;
        byte gain;
        byte[] curve = new byte[16];
    }

    /**
     * lineStart holds the value from setBdLinePos, aperture holds half the start point and volume
     * the clamped volume.
     */
    public static class BdParams {
        byte flagA = 0;
        byte flagB = 0;
        byte lineStart;
        byte steer;
        byte aperture;
        byte volume;
        byte dynamicRange;
        byte focusPos;
        byte gain;
        int angle;
        byte[] reserved = new byte[3];
    }

    // Same filter as medianFilter, with the samples read as unsigned values.
    protected byte[] medianFilterInt(byte[] src, int h, int left, int right) {
        int len = src.length;
        byte[] dst = new byte[len];
        byte[] cache = new byte[len];
        System.arraycopy(src, 0, dst, 0, len);
        int w = device.imageSettings.gainLevels;
        for (int pass = 0; pass < 2; ++pass) {
            System.arraycopy(dst, 0, cache, 0, len);
            for (int y = 0; y < 16; ++y) {
                for (int x = left; x <= right; x += 2) {
                    // An int buffer, so samples sort as unsigned values from 0 to 255.
                    int[] temp = new int[49];
                    int n = 0;
                    for (int yy = y - 1; yy <= y + 1; ++yy) {
                        if (yy < 0 || yy >= h) continue;
                        for (int xx = x - 2; xx <= x + 2; xx += 2) {
                            if (xx < left || xx > right) continue;
                            int idx = yy * w + xx;
                            temp[n] = cache[idx] & 0xFF;
                            ++n;
                        }
                    }
                    for (int i = 0; i < n - 1; ++i) {
                        for (int j = 0; j < n - 1 - i; ++j) {
                            if (temp[j] <= temp[j + 1]) continue;
                            int t = temp[j];
                            temp[j] = temp[j + 1];
                            temp[j + 1] = t;
                        }
                    }
                    int outIdx = y * w + x;
                    // Takes the middle sample of all gathered samples, with no grouping by sign.
                    dst[outIdx] = (byte) (temp[n / 2] & 0xFF);
                }
            }
        }
        return dst;
    }

    /**
     * Unsigned version of blendBcFrame: a larger current value is kept, otherwise the halves are
     * averaged, so current 100 and previous 200 give 50 + 100 = 150. The most it can produce, 127
     * + 127, still fits in a byte.
     */
    protected byte[] blendBdFrame(byte[] current, int h, int w, int left, int right) {
        if (bdPrevFrame == null || bdPrevFrame.length != current.length) {
            bdPrevFrame = current;
            return current;
        }
        byte[] result = new byte[current.length];
        for (int y = 0; y < h; ++y) {
            for (int x = left; x <= right; x += 2) {
                int idx = y * w + x;
                if ((current[idx] & 0xFF) > (bdPrevFrame[idx] & 0xFF)) {
                    result[idx] = current[idx];
                } else {
                    result[idx] = (byte) ((current[idx] & 0xFF) / 2 + (bdPrevFrame[idx] & 0xFF) / 2);
                }
            }
        }
        bdPrevFrame = result;
        return result;
    }

    /**
     * Works like interpolateBcLines but reads the bytes unsigned and mixes them linearly with no
     * sign rules. Rows 200 and 100 at weight 0.5 give 150, stored as a byte and read back
     * unsigned.
     */
    protected byte[] blendBdLines(byte[] src, int[] curve, int start, int end) {
        int startEven = (start / 2) * 2;
        int endEven = (end / 2) * 2;
        int first = curve[0];
        int last = curve[15];
        int span = last - first + 1;
        if (span <= 16) {
            byte[] copy = new byte[src.length];
            System.arraycopy(src, 0, copy, 0, src.length);
            return copy;
        }
        int stride = device.imageSettings.gainLevels;
        byte[] scratch = new byte[stride];
        byte[] dst = new byte[span * stride];
        int curIdx = 0;
        int nxtIdx = 1;
        for (int line = first; line <= last; ++line) {
            if (line == curve[curIdx]) {
                System.arraycopy(src, curIdx * stride, scratch, 0, stride);
            } else if (line == curve[nxtIdx]) {
                System.arraycopy(src, nxtIdx * stride, scratch, 0, stride);
                ++curIdx;
                ++nxtIdx;
            } else {
                int a0 = curve[curIdx];
                int a1 = curve[nxtIdx];
                float w0 = (float) (a1 - line) / (a1 - a0);
                float w1 = 1.0f - w0;
                for (int x = startEven; x <= endEven; x += 2) {
                    float v0 = (float) (src[x + curIdx * stride] & 0xFF) * w0;
                    float v1 = (float) (src[x + nxtIdx * stride] & 0xFF) * w1;
                    scratch[x] = (byte) ((int) (v0 + v1) & 0xFF);
                }
            }
            for (int x = startEven + 1; x <= endEven; x += 2) {
                scratch[x] = (byte) ((((scratch[x - 1] & 0xFF) + (scratch[x + 1] & 0xFF)) / 2) & 0xFF);
            }
            System.arraycopy(scratch, 0, dst, (line - first) * stride, stride);
        }
        return dst;
    }

    public int getBcFirstCurve() {
        return bcSettings.curve[0] & 0xFF;
    }

    /**
     * Returns a length, not an end row; processFrame adds it to getBcLineStart.
     */
    public int getBcLineEnd() {
        return ((bcSettings.lineEnd & 0xFF) - 4) * 2;
    }

    /**
     * Ignores a negative start, an end past the last zoom level, and any count of rows outside 16
     * to 64, which also covers an end before the start. The 14 inner entries are spaced evenly and
     * rounded half up. From 0 to 20 the step is 20 / 15 = 1.333, so curve[1] is 1 and curve[2] is
     * (int)(2.667 + 0.5) = 3.
     */
    public void setBcLineRange(int from, int to) {
        if (from < 0) return;
        if (to > device.imageSettings.zoomLevels - 1) return;
        int spread = to - from;
        if (spread + 1 < 16) return;
        if (spread + 1 > 64) return;
        bcSettings.curve[0] = (byte) (from & 0xFF);
        bcSettings.curve[15] = (byte) (to & 0xFF);
        float step = (float) spread / 15.0f;
        for (int i = 1; i <= 14; ++i) {
            double pos = (float) from + (float) i * step;
            bcSettings.curve[i] = (byte) ((int) (pos + 0.5) & 0xFF);
        }
        bcDirty = true;
        getScanner().setBcLineStart(from);
        getScanner().setBcLineEnd(to);
    }

    public int getBcSteer() {
        return encodeFlag(bcSettings.steerMode);
    }

    public void setBcSteer(int mode) {
        // When imaging is disabled the mode is forced to 0. Only its sign is stored, but the
        // scanner gets the full value.
        if (!device.isImageEnabled()) mode = 0;
        bcSettings.steerMode = signCode(mode);
        bcDirty = true;
        getScanner().setBcSteer(mode);
    }

    /**
     * Clamps instead of rejecting: the start into [20, gainLevels - 17] and the volume into [16,
     * 255]. With gainLevels 512, start 600 and volume 300 become 495 and 255.
     */
    public void setBdStartAndVolume(int startPos, int volume) {
        if (startPos < 20) {
            startPos = 20;
        } else {
            int bound = device.imageSettings.gainLevels - 1 - 16;
            if (startPos > bound) startPos = bound;
        }
        if (volume > 0xFF) {
            volume = 0xFF;
        } else if (volume < 16) {
            volume = 16;
        }
        bdSettings.aperture = (byte) ((startPos / 2) & 0xFF);
        bdSettings.volume = (byte) (volume & 0xFF);
        bdDirty = true;
        // Needs the volume stored on the line before, because getBdDepthIndex reads it. The depth
        // index, not the raw volume, sets the middle of the focus range.
        int idx = findNearestIndex(startPos, getBdDepthIndex());
        setBdFocusPos(idx);
        getScanner().setBdStartPoint(startPos);
        getScanner().setBdVolume(volume);
    }

    /**
     * Changes only the block byte and does not tell the scanner.
     */
    protected void setBcGate(int flag) {
        bcSettings.gate = (byte) flag;
        bcDirty = true;
    }

    public int getBcCurveEnd() {
        return bcSettings.curve[15] & 0xFF;
    }

    /**
     * Only the low 8 bits are kept in the block; the scanner gets the full value.
     */
    public void setBcGain(int value) {
        bcSettings.gain = (byte) (value & 0xFF);
        bcDirty = true;
        getScanner().setBcGain(value);
    }

    public void setBdLinePos(int n) {
        // Out-of-range line positions, below 0 or at or above zoomLevels, are ignored without
        // changing anything.
        if (n < 0) return;
        if (n >= device.imageSettings.zoomLevels) return;
        bdSettings.lineStart = (byte) (n & 0xFF);
        bdDirty = true;
        getScanner().setBdLinePos(n);
    }

    /**
     * Returns a new array each call, with entries read unsigned, so callers can't change the block
     * through it.
     */
    public int[] getBcCurve() {
        int[] res = new int[16];
        for (int i = 0; i < 16; ++i) {
            res[i] = bcSettings.curve[i] & 0xFF;
        }
        return res;
    }

    public int getBcGain() {
        return bcSettings.gain & 0xFF;
    }

    public void setBdSteerIndex(int index) {
        if (!device.isImageEnabled()) index = 0;
        bdSettings.steer = signCode(index);
        bdDirty = true;
        getScanner().setBdSteerIndex(index);
    }

    public int getBcPosition() {
        return bcSettings.steerIndex & 0xFF;
    }

    public void setBdDynamicRange(int range) {
        bdSettings.dynamicRange = (byte) (range & 0xFF);
        bdDirty = true;
        getScanner().setBdDynamicRange(range);
    }

    public int getBdLinePos() {
        return bdSettings.lineStart & 0xFF;
    }

    public void setBdFocusPos(int value) {
        bdSettings.focusPos = (byte) (value & 0xFF);
        bdDirty = true;
        getScanner().setBdFocusPos(value);
    }

    /**
     * Twice the stored half start, so an odd start point such as 495 reads back as 494.
     */
    public int getBdLineStart() {
        byte raw = bdSettings.aperture;
        return (raw & 0xFF) * 2;
    }

    public void setBdGain(int n) {
        bdSettings.gain = (byte) (n & 0xFF);
        bdDirty = true;
        getScanner().setBdGain(n);
    }

    public int getBdVolume() {
        return bdSettings.volume & 0xFF;
    }

    /**
     * bdDirty is not set because angle is not written into the block.
     */
    public void setBdAngle(int angle) {
        bdSettings.angle = angle;
        getScanner().setBdAngle(angle);
    }

    /**
     * The volume divided by the current index's divisor, rounded to the nearest integer: volume
     * 100 with divisor 8 gives (100 + 4) / 8 = 13. A divisor of 0 throws ArithmeticException.
     */
    public int getBdDepthIndex() {
        int vol = bdSettings.volume & 0xFF;
        int div = device.imageSettings.divisors[getCurrentIndex()];
        return (vol + div / 2) / div;
    }

    @Override
    public byte[] buildPacket(int cnt) {
        // The base part is built first; either extra block is null when it isn't due on this
        // count.
        byte[] base = super.buildPacket(cnt);
        byte[] bc = buildBcPacket(cnt);
        byte[] bd = buildBdPacket(cnt);
        return BaseProcessor.concat(BaseProcessor.concat(base, bc), bd);
    }

    public int getBdSteer() {
        return encodeFlag(bdSettings.steer);
    }

    /**
     * ORs a mode code into bits 2 and 3 of byte 2: 2 for modes 5 and 6, 3 for mode 7, 0 otherwise.
     * Byte 2 of 0x01 in mode 7 becomes 0x0D. A null buffer or one under 4 bytes is returned
     * unchanged.
     */
    @Override
    protected byte[] adjustPacketMode(int cnt) {
        byte[] buf = super.adjustPacketMode(cnt);
        if (buf == null || buf.length < 4) return buf;
        int bits = 0;
        if (state == 5 || state == 6) {
            bits = 2;
        } else if (state == 7) {
            bits = 3;
        }
        buf[2] = (byte) (buf[2] | (bits << 2));
        return buf;
    }

    public int getBdGain() {
        return bdSettings.gain & 0xFF;
    }

    /**
     * Emits only on a count that is a multiple of ten and only when something changed; the flag is
     * cleared as the block is built. Bytes 0 and 1 are fixed, 2 to 9 carry settings, 10 to 14 are
     * zero, 15 is the checksum and 16 to 31 hold the curve.
     */
    protected byte[] buildBcPacket(int n) {
        if (n % 10 != 0) return null;
        if (!bcDirty) return null;
        bcDirty = false;
        byte[] buf = new byte[32];
        buf[0] = 88;
        buf[1] = -123;
        buf[2] = bcSettings.flagA;
        buf[3] = bcSettings.flagB;
        buf[4] = bcSettings.lineStart;
        buf[5] = bcSettings.lineEnd;
        buf[6] = bcSettings.steerIndex;
        buf[7] = bcSettings.steerMode;
        buf[8] = bcSettings.gate;
        buf[9] = bcSettings.gain;
        for (int i = 10; i <= 14; ++i) {
            buf[i] = 0;
        }
        // checksum byte makes the sum of the 16 header bytes zero
        int sum = 0;
        // buf[15] is still zero here, so only bytes 0 to 14 count. A sum of 0x1A3 has low byte
        // 0xA3, which gives a checksum of 0x5D, since 0xA3 + 0x5D = 0x100.
        for (int i = 0; i <= 15; ++i) {
            sum += buf[i] & 0xFF;
        }
        buf[15] = (byte) (0 - (sum & 0xFF) & 0xFF);
        // The curve bytes follow the checksum and are not part of it.
        for (int i = 0; i < 16; ++i) {
            buf[i + 16] = bcSettings.curve[i];
        }
        return buf;
    }

    public int getBdFocusPos() {
        return bdSettings.focusPos & 0xFF;
    }

    /**
     * Same rules as buildBcPacket for a single 16-byte block, with the settings in bytes 2 to 10.
     */
    protected byte[] buildBdPacket(int n) {
        if (n % 10 != 0) return null;
        if (!bdDirty) return null;
        bdDirty = false;
        byte[] buf = new byte[16];
        buf[0] = 89;
        buf[1] = -107;
        buf[2] = bdSettings.flagA;
        buf[3] = bdSettings.flagB;
        buf[4] = bdSettings.lineStart;
        buf[5] = bdSettings.steer;
        buf[6] = bdSettings.aperture;
        buf[7] = bdSettings.volume;
        buf[8] = bdSettings.dynamicRange;
        buf[9] = bdSettings.focusPos;
        buf[10] = bdSettings.gain;
        for (int i = 11; i <= 14; ++i) {
            buf[i] = 0;
        }
        // checksum byte makes the sum of the 16 bytes zero
        int sum = 0;
        for (int i = 0; i <= 15; ++i) {
            sum += buf[i] & 0xFF;
        }
        buf[15] = (byte) (0 - (sum & 0xFF) & 0xFF);
        return buf;
    }

    public int getBdAngle() {
        return bdSettings.angle;
    }

    /**
     * Casts on each call, so device must be a ColorMapSource whenever a setter or processFrame
     * runs.
     */
    public ColorMapSource getScanner() {
        return (ColorMapSource) device;
    }

    @Override
    public boolean isGated() {
        ColorMapSource colorsrc = (ColorMapSource) device;
        if (state == 5 || state == 6) {
            return colorsrc.table.gateA;
        } else if (state == 7) {
            return colorsrc.table.gateB;
        } else {
            return true;
        }
    }
}
