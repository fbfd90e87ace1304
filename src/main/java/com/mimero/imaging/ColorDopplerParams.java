/*
 * Adds colour flow (modes 5 and 6) and Doppler (mode 7) control to the B-mode image. It keeps two
 * byte stores: colorStore for the colour box and bdStore for the Doppler gate. Each setter clamps
 * its input, writes a byte to a store and mirrors the value into ImageGeometry, and the getters
 * read those bytes back, some doubled. loadFromJson and applyToHardware drive the setters.
 * buildPrfBuffer appends both stores' packets to the base buffer, and applyBuffer patches mode,
 * focus and gain bits into outgoing packets. onPacketReceived turns each incoming frame into a
 * colour, power or Doppler record by transmit mode, enhances it and passes it to probeManager.
 */
package com.mimero.imaging;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorDopplerParams extends BModeImage {

    /**
     * Colour box bytes: start and length stored halved, line range, steer index, gain, PRF, wall
     * filter, volume index and direction; buildBcPart serialises it every fifth variant.
     */
    public ControlPacket colorStore = new ControlPacket();
    /**
     * Doppler gate bytes. The CommandFrame accessor used for each value does not follow its name:
     * steer goes to the tx code, focus position to the gain byte, gain to the power byte, PRF
     * index to the focus byte, angle to the sequence, start point to the rx code and volume index
     * to the depth byte.
     */
    public CommandFrame bdStore = new CommandFrame();
    /**
     * Must be set before colour or power frames arrive, since buildColorPacket and
     * buildPowerPacket call it without a null check.
     */
    public ColorParamStore colorParams;
    /**
     * Optional; when present, onPacketReceived reverses header blocks and the packet builders cut
     * the current line window out of the body.
     */
    public FrameReorderer sigFilter;
    /**
     * Set by setTransmitMode to 0 for B modes, 2 for colour modes and 3 for Doppler.
     */
    protected int phase;
    /**
     * 0 in mode 5 and 1 in mode 6, written into colorStore's enhance byte by setDirection.
     */
    protected int direction;
    /**
     * Last requested gain, kept in 30..105 by setGain; applyBuffer sends it in packet byte 3 and
     * replaces it with the reported angle once the hold expires.
     */
    protected int gainLevel;
    /**
     * Counts down once per applyBuffer call; while above zero the gain-pending flag is sent and
     * the reported value is ignored.
     */
    protected int gainHoldTicks;
    /**
     * Requested focus zone 0..3, sent in the low two bits of packet byte 2.
     */
    protected int focusZone;
    protected int focusHoldTicks;
    /**
     * Updated only by onHeaderParsed from header byte 3 (0..127); applyBuffer treats it as the
     * device-reported gain and onPacketReceived copies it into each record's count.
     */
    protected int angle;

    public int getLineCount() {
        return getGeometry().getBdSteerCount();
    }

    /**
     * The Doppler steer index written by setBdSteerIndex, read back unsigned.
     */
    public int getVolumeIndex() {
        return bdStore.getTxCode() & 0xFF;
    }

    /**
     * Steer angle looked up in geometry for the current Doppler steer index; buildHeader sends it
     * as steerAngle.
     */
    public int getStartPoint() {
        int index = getVolumeIndex();
        return getGeometry().getBdSteerAngle(index);
    }

    /**
     * Doppler gain from the power byte written by setBdGain, read unsigned and capped at 100.
     */
    public int getGainLevel() {
        int level = bdStore.getPower();
        level = level & 0xFF;
        if (level < 0) level = 0;
        else if (level > 100) level = 100;
        return level;
    }

    /**
     * The value setBdFocusPos stores in the gain byte.
     */
    public int getFocusIndex() {
        return bdStore.getGain() & 0xFF;
    }

    /**
     * Returns what setBdAngle wrote into the sequence field, not the draw-rate byte that
     * setBdDynamicRange writes.
     */
    public int getDynamicRange() {
        return bdStore.getSequence();
    }

    /**
     * Reads the focus byte, which holds the PRF index written by setBdPrf.
     */
    public int getSteerIndex() {
        return bdStore.getFocus() & 0xFF;
    }

    /**
     * PRF frequency for that PRF index; buildHeader uses it both as prfFrequency and as the line
     * count.
     */
    public int getSteerStartLine() {
        int index = getSteerIndex();
        return getGeometry().getBdPrfFrequency(index);
    }

    /**
     * PRF scale for that PRF index; buildHeader uses it as the spectrum height.
     */
    public int getSteerEndLine() {
        int index = getSteerIndex();
        return getGeometry().getBdPrfScale(index);
    }

    /**
     * Both counters are cleared when the image is disabled; validPackets counts only frames that
     * parsed to at least two bytes, packetsSeen counts every arrival, frozen ones included.
     */
    private int validPackets = 0;
    private int packetsSeen = 0;

    @Override
    public int getTransmitMode() {
        return state;
    }

    @Override
    public void setTransmitMode(int mode) {
        ImageGeometry geom = (ImageGeometry) device;
        switch (mode) {
            case 0:
                state = mode;
                phase = 0;
                break;
            
            case 1:
                state = mode;
                phase = 0;
                break;
            
            case 5:
                state = mode;
                phase = 2;
                direction = 0;
                if (!geom.features.supportsColor) {
                    setEnabled(false);
                }
                setDirection(direction);
                break;
            
            case 6:
                state = mode;
                phase = 2;
                direction = 1;
                if (!geom.features.supportsColor) {
                    setEnabled(false);
                }
                setDirection(direction);
                break;
            
            case 7:
                state = mode;
                phase = 3;
                if (!geom.features.supportsDoppler) {
                    setEnabled(false);
                }
                break;
            
            default:
                return;
        }
    }

    /**
     * Clamps start to the geometry minimum and length into [min, max], then drops the request when
     * start plus length reaches the image height. Values are stored halved, so odd inputs lose
     * one: start 41 and length 31 are stored as 20 and 15 and read back by getBcStart and getBcEnd
     * as 40 and 30. Geometry keeps the unhalved values.
     */
    public void setRange(int bStart, int bLength) {
        int lineCount;
        int minStart = getGeometry().getMinColorStart();
        int maxLength = getGeometry().getMaxColorLength();
        int minLength = getGeometry().getMinColorLength();
        
        if (bStart < minStart) bStart = minStart;
        if (bLength < minLength) bLength = minLength;
        else if (bLength > maxLength) bLength = maxLength;
        
        lineCount = device.imageSettings.gainLevels;
        // On rejection nothing is written, so the store, geometry, volume index and focus zone
        // keep their previous values.
        if (bStart + bLength >= lineCount) return;
        
        colorStore.setGainByte((byte)(bStart / 2 & 0xFF));
        colorStore.setFocusByte((byte)(bLength / 2 & 0xFF));
        
        // Volume index and focus zone are re-chosen from the centre of the new range each time the
        // range is accepted.
        int volume = findVolumeIndex(bStart, bLength);
        setVolume(volume);
        
        int angleIdx = findApertureIndex(bStart, bLength);
        setFocusZone(angleIdx);
        
        getGeometry().setColorStart(bStart);
        getGeometry().setColorLength(bLength);
    }

    @Override
    public void loadFromJson(JSONObject params) {
        super.loadFromJson(params);
        
        try {
            if (!params.isNull("bc_PRF")) {
                int prf = Integer.parseInt(params.getString("bc_PRF"));
                setBcPrf(prf);
            }
            if (!params.isNull("bd_PRF")) {
                int prf = Integer.parseInt(params.getString("bd_PRF"));
                setBdPrf(prf);
            }
            if (!params.isNull("bc_WF")) {
                int wf = Integer.parseInt(params.getString("bc_WF"));
                setBcWallFilter(wf);
            }
            // Both keys must be present; the start point is passed first and the volume is used as
            // the box length.
            if (!params.isNull("COLOR_BC_VOLUME") && !params.isNull("COLOR_BC_START_POINT")) {
                int volume = Integer.parseInt(params.getString("COLOR_BC_VOLUME"));
                int startPoint = Integer.parseInt(params.getString("COLOR_BC_START_POINT"));
                setRange(startPoint, volume);
            }
            if (!params.isNull("COLOR_BC_GAIN")) {
                int gain = Integer.parseInt(params.getString("COLOR_BC_GAIN"));
                setBcGain(gain);
            }
            if (!params.isNull("COLOR_BC_LINE_START") && !params.isNull("COLOR_BC_LINE_END")) {
                int lineStart = Integer.parseInt(params.getString("COLOR_BC_LINE_START"));
                int lineEnd = Integer.parseInt(params.getString("COLOR_BC_LINE_END"));
                setLineRange(lineStart, lineEnd);
            }
            if (!params.isNull("COLOR_BC_STEER_INDEX")) {
                int steer = Integer.parseInt(params.getString("COLOR_BC_STEER_INDEX"));
                setBcSteerIndex(steer);
            }
            if (!params.isNull("COLOR_BD_STEER_INDEX")) {
                int steer = Integer.parseInt(params.getString("COLOR_BD_STEER_INDEX"));
                setBdSteerIndex(steer);
            }
            if (!params.isNull("COLOR_BD_START_POINT")) {
                int mode = Integer.parseInt(params.getString("COLOR_BD_START_POINT"));
                setBdStartPoint(mode);
            }
            if (!params.isNull("COLOR_BD_LINE_POS")) {
                int line = Integer.parseInt(params.getString("COLOR_BD_LINE_POS"));
                setBdLinePos(line);
            }
            if (!params.isNull("COLOR_BD_GAIN")) {
                int gain = Integer.parseInt(params.getString("COLOR_BD_GAIN"));
                setBdGain(gain);
            }
            if (!params.isNull("COLOR_BD_ANGLE")) {
                int angle = Integer.parseInt(params.getString("COLOR_BD_ANGLE"));
                setBdAngle(angle);
            }
            if (!params.isNull("COLOR_BD_DYNAMIC_RANGE")) {
                int range = Integer.parseInt(params.getString("COLOR_BD_DYNAMIC_RANGE"));
                setBdDynamicRange(range);
            }
            if (!params.isNull("COLOR_BD_FOCUS_POS")) {
                int focus = Integer.parseInt(params.getString("COLOR_BD_FOCUS_POS"));
                setBdFocusPos(focus);
            }
            if (!params.isNull("COLOR_BD_VOLUME_INDEX")) {
                int index = Integer.parseInt(params.getString("COLOR_BD_VOLUME_INDEX"));
                setBdVolumeIndex(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyToHardware(boolean withDelay) {
        if (withDelay) {
            int bStart = getGeometry().getColorStart();
            int bEnd = getGeometry().getColorLength();
            int cStart = getGeometry().getLineStart();
            int cEnd = getGeometry().getLineEnd();
            int gain = getGeometry().getBcGain();
            int steer = getGeometry().getBcSteer();
            int volume = getGeometry().getBcVolume();
            int bdSteer = getGeometry().getBcPrf();
            int bdVolume = getGeometry().getBcWallFilter();
            
            setRange(bStart, bEnd);
            setLineRange(cStart, cEnd);
            setBcGain(gain);
            setBcSteerIndex(steer);
            setVolume(volume);
            setBcPrf(bdSteer);
            setBcWallFilter(bdVolume);
            
            int startPoint = getGeometry().getBdStartPoint();
            int lineEnd = getGeometry().getBdVolumeIndex();
            int bdVol = getGeometry().getBdLinePos();
            int bdLine = getGeometry().getBdSteer();
            int bdAngle = getGeometry().getBdGain();
            int bdGain = getGeometry().getBdAngle();
            int bdFocus = getGeometry().getBdDynamicRange();
            int bdDynamic = getGeometry().getBdFocus();
            int bdDepth = getGeometry().getBdPrfIndex();
            
            setBdStartPoint(startPoint);
            setBdVolumeIndex(lineEnd);
            setBdSteerIndex(bdLine);
            setBdLinePos(bdVol);
            setBdGain(bdAngle);
            setBdAngle(bdGain);
            setBdDynamicRange(bdFocus);
            setBdFocusPos(bdDynamic);
            setBdPrf(bdDepth);
        }
        
        super.applyToHardware(withDelay);
    }

    @Override
    public void onPacketReceived(byte[] data) {
        // Counted before the freeze check, so frozen frames are still tallied.
        packetsSeen++;
        if (isFrozen()) return;
        
        int length = buffer.parseFrame(data);
        if (length < 2) return;
        validPackets++;
        
        byte idx = buffer.getFrameTag();
        byte[] header = buffer.getLineData();
        byte[] body = buffer.getSecondaryData();
        
        if (sigFilter != null) {
            // Block reversal happens before line processing, so the processor sees the reordered
            // header.
            header = sigFilter.reverseBlocks(header);
        }
        
        int transmitMode = getTransmitMode();
        
        if (lineProcessor != null) {
            // A set high bit in the frame tag marks a segmented frame; the segment's line count
            // and the current zone drive the processor, and a null result drops the frame.
            if ((idx & 0x80) != 0) {
                int segIndex = getGeometry().getSegmentIndex(idx);
                int segLines = getGeometry().getSegmentLines(segIndex);
                int zone = getZoneIndex();
                header = lineProcessor.process(header, segLines, zone);
            }
            if (header == null) return;
        }
        
        AudioPlayer player = AudioPlayer.getInstance();
        // Audio runs only while in Doppler mode and is switched off for every other mode on each
        // frame.
        if (transmitMode == 7) {
            player.setEnabled(true);
        } else {
            player.setEnabled(false);
        }
        
        ScanRecord scanData;
        
        // Modes 0 and 1 build a plain ScanFrame and ignore three-byte frames; the other modes need
        // a secondary body, and Doppler reads the unprocessed secondary data instead.
        if ((transmitMode == 0) || (transmitMode == 1)) {
            if (length == 3) return;
            scanData = new ScanFrame();
        } else if (body == null) {
            return;
        } else if (5 == getTransmitMode()) {
            scanData = buildColorPacket(body);
        } else if (6 == getTransmitMode()) {
            scanData = buildPowerPacket(body);
        } else if (7 == getTransmitMode()) {
            BdPacket dopplerFrame = buildHeader(buffer.getRawSecondaryData());
            scanData = dopplerFrame;
        } else {
            // An unexpected mode drops the frame; with assertions enabled it fails instead.
            assert false;
            return;
        }
        
        ExamModel imageFormat = ((ImageGeometry) device).getLinkedModel();
        // A linked model, when present, supplies the canvas size and is recorded as the record's
        // info.
        if (imageFormat == null) imageFormat = device;
        
        scanData.timestamp = buffer.frameTime;
        scanData.info = imageFormat;
        scanData.index = getZoneIndex();
        scanData.count = getAngle();
        
        // The cast requires every record built above to be a ScanFrame; any other type throws
        // ClassCastException here.
        ScanFrame frame = (ScanFrame) scanData;
        frame.brightness = getBrightness();
        frame.contrast = getContrast();
        frame.gamma = getGamma();
        frame.enhanceLevel = getEnhanceLevel();
        
        int canvasWidth = imageFormat.imageSettings.zoomLevels;
        if (canvasWidth <= 0) return;
        
        int canvasHeight = imageFormat.imageSettings.gainLevels;
        if (canvasHeight <= 0) return;
        // The header must be exactly width times height bytes, for example 128 by 512 needs 65536;
        // mismatched or empty canvases drop the frame without notice.
        if (canvasWidth * canvasHeight != header.length) return;
        
        ImageEnhancer enhancer = ImageEnhancer.getInstance();
        enhancer.setLevel(frame.enhanceLevel);
        enhancer.setMode(getEnhanceMode());
        byte[] enhanced = enhancer.enhance(header, canvasWidth, canvasHeight);
        scanData.payload = enhanced;
        
        // Mode 1 frames are wrapped with the frame-average rate; a null wrap means no frame is
        // emitted this time.
        if (state == 1) {
            int targetRate = getFrameAverage();
            scanData = ScanFrame3.wrap(scanData, targetRate);
            if (scanData == null) return;
            if (probeManager == null) return;
        } else {
            if (probeManager == null) return;
        }
        
        probeManager.notifyEvent(scanData);
    }

    /**
     * Line start and end are read together under the lock so a concurrent setLineRange cannot give
     * a mismatched pair. endPoint is start plus length, for example start 40 and length 30 give
     * 70.
     */
    public ColorPacket buildColorPacket(byte[] data) {
        int lineNumber;
        int frameNumber;
        synchronized (this) {
            lineNumber = getLineStart();
            frameNumber = getVolumeStart();
        }
        
        byte[] lines = (sigFilter != null) ? sigFilter.extractLines(data, lineNumber, frameNumber) : data;
        
        ColorPacket packet = new ColorPacket();
        ColorPacket.Builder builder = new ColorPacket.Builder();
        
        builder.data = lines;
        builder.startPoint = getBcStart();
        builder.endPoint = builder.startPoint + getBcEnd();
        builder.steerAngle = getBcSteerAngle();
        builder.gain = getBcGain();
        builder.volume = getBcVolume();
        builder.lineStart = lineNumber;
        builder.lineEnd = frameNumber;
        builder.prf = getBcPrfValue();
        builder.wallFilter = getBcWallFilter();
        int depth = getGeometry().getDepth();
        builder.depth = depth;
        
        int[] powerData = colorParams.buildVelocityMap(builder.data, builder.lineStart, builder.lineEnd,
                builder.startPoint, builder.endPoint);
        builder.colorMap = powerData;
        
        packet.params = builder;
        return packet;
    }

    public ImageGeometry getGeometry() {
        return (ImageGeometry) device;
    }

    /**
     * Negative starts are ignored. A range running past the last line keeps its width and moves
     * back: with 128 lines, 100..140 becomes 87..127. The final line count must be 16 to 64
     * inclusive, otherwise the store and geometry stay unchanged. Synchronized with getLineStart
     * and getVolumeStart.
     */
    public synchronized void setLineRange(int start, int end) {
        int zoomLevels;
        
        if (start < 0) return;
        
        // Shift the range back inside the image when it runs past the last line
        if (end >= device.imageSettings.zoomLevels) {
            zoomLevels = device.getZoomLevels();
            start = zoomLevels - (end - start) - 1;
            end = zoomLevels - 1;
        }
        if (end <= start) return;
        
        int count = end - start + 1;
        if (count < 16) return;
        if (count > 64) return;
        
        colorStore.setLineHigh((byte)(start & 0xFF));
        colorStore.setLineLow((byte)(end & 0xFF));
        
        getGeometry().setLineStart(start);
        getGeometry().setLineEnd(end);
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        super.onEnabledChanged(enabled);
        if (!enabled) {
            validPackets = 0;
            packetsSeen = 0;
            AudioPlayer player = AudioPlayer.getInstance();
            player.setEnabled(false);
        }
    }

    @Override
    public void setGain(int level) {
        if (level < 30) level = 30;
        else if (level > 105) level = 105;
        super.setGain(level);
        gainLevel = level;
        gainHoldTicks = 8;
    }

    // Index of the entry closest to the centre of the given range
    public int findVolumeIndex(int start, int width) {
        float volume;
        float target;
        float bestDiff;
        int lineCount;
        int result;
        
        int zone = getZoneIndex();
        assert zone <= 3 && zone >= 0;
        volume = device.getFrequency(zone);
        
        target = (start + width / 2) * volume;
        bestDiff = 1000000.0f;
        result = 0;
        lineCount = getGeometry().getBcVolumeCount();
        
        for (int i = 0; i < lineCount; i++) {
            float value = getGeometry().getBcVolumePosition(i);
            float diff = value - target;
            diff = Math.abs(diff);
            
            if (diff < bestDiff) {
                bestDiff = diff;
                result = i;
            }
        }
        
        return result;
    }

    /**
     * Same flow as buildColorPacket, but it builds a BcPacket whose map comes from buildPowerMap.
     */
    public BcPacket buildPowerPacket(byte[] data) {
        int lineNumber;
        int frameNumber;
        synchronized (this) {
            lineNumber = getLineStart();
            frameNumber = getVolumeStart();
        }
        
        byte[] lines = (sigFilter != null) ? sigFilter.extractLines(data, lineNumber, frameNumber) : data;
        
        BcPacket packet = new BcPacket();
        BcPacket.Builder builder = new BcPacket.Builder();
        
        builder.data = lines;
        builder.startPoint = getBcStart();
        builder.endPoint = builder.startPoint + getBcEnd();
        builder.steerAngle = getBcSteerAngle();
        builder.gain = getBcGain();
        builder.volume = getBcVolume();
        builder.lineStart = lineNumber;
        builder.lineEnd = frameNumber;
        builder.prf = getBcPrfValue();
        builder.wallFilter = getBcWallFilter();
        int depth = getGeometry().getDepth();
        builder.depth = depth;
        
        int[] powerData = colorParams.buildPowerMap(builder.data, builder.lineStart, builder.lineEnd,
                builder.startPoint, builder.endPoint);
        builder.colorMap = powerData;
        
        packet.params = builder;
        return packet;
    }

    @Override
    public void setSteerIndex(int idx) {
        if (idx < 0) idx = 0;
        else if (idx > 3) idx = 3;
        super.setSteerIndex(idx);
        focusZone = idx;
        focusHoldTicks = 8;
    }

    @Override
    public void increaseGain() {
        int level = gainLevel;
        if (level < 105) {
            level++;
            setGain(level);
        }
    }

    /**
     * Same nearest-to-centre search as findVolumeIndex, run over the Doppler focus positions; an
     * empty list returns 0.
     */
    public int findFocusIndex(int start, int width) {
        float volume;
        float target;
        float bestDiff;
        int rxCount;
        int result;
        
        int zone = getZoneIndex();
        assert zone <= 3 && zone >= 0;
        volume = device.getFrequency(zone);
        
        target = (start + width / 2) * volume;
        bestDiff = 1000000.0f;
        result = 0;
        rxCount = getGeometry().getBdFocusCount();
        
        for (int i = 0; i < rxCount; i++) {
            float value = getGeometry().getBdFocusPosition(i);
            float diff = value - target;
            if (diff < 0) diff = -diff;
            
            if (diff < bestDiff) {
                bestDiff = diff;
                result = i;
            }
        }
        
        return result;
    }

    /**
     * data must hold at least 16384 bytes: the first 4096 become the header and the next 12288 are
     * the raw lines; shorter input makes System.arraycopy throw. The centre is half the height by
     * integer division, so a height of 255 gives 127, and the zero level is fixed at 128.
     */
    public BdPacket buildHeader(byte[] data) {
        BdPacket packet = new BdPacket();
        BdPacket.Builder builder = new BdPacket.Builder();
        
        byte[] headerBytes = new byte[4096];
        System.arraycopy(data, 0, headerBytes, 0, 4096);
        builder.setHeader(headerBytes);
        
        int startLine = getBdStartPoint();
        builder.startPoint = startLine;
        
        startLine = getBdVolumeSize();
        builder.volumeSize = startLine;
        builder.endPoint = builder.startPoint + startLine;
        
        builder.linePos = getBdLinePos();
        builder.steerAngle = getStartPoint();
        builder.dynamicRange = getDynamicRange();
        builder.gain = getGainLevel();
        builder.focus = getFocusIndex();
        builder.prfFrequency = getSteerStartLine();
        
        int rxLimit = getGeometry().getBdBaseline();
        builder.baseline = rxLimit;
        
        startLine = getSteerStartLine();
        builder.lineCount = startLine;
        
        startLine = getSteerEndLine();
        builder.height = startLine;
        
        byte[] rawBytes = new byte[12288];
        System.arraycopy(data, 4096, rawBytes, 0, 12288);
        
        ScanLineBuffer lineParser = ScanLineBuffer.getInstance();
        // ScanLineBuffer is a shared instance, so its line limit is set right before collecting.
        lineParser.setMaxLines(builder.lineCount);
        byte[] parsed = lineParser.collectLines(rawBytes);
        builder.lines = parsed;
        
        startLine = builder.height;
        startLine = startLine / 2;
        builder.center = startLine;
        
        int zero = 128;
        builder.zeroLevel = zero;
        
        packet.params = builder;
        return packet;
    }

    /**
     * Only the low byte of level reaches the base class.
     */
    public void setFocusZone(int level) {
        byte value = (byte)(level & 0xFF);
        super.setFocusZone(value);
    }

    @Override
    public int getAngle() {
        return angle;
    }

    /**
     * Each aperture's position is the mean of its element positions, compared with the same centre
     * target as findVolumeIndex. border first holds the zone index, then the aperture size. With a
     * size of 0 every mean is 0/0, which is NaN, so no comparison succeeds and 0 is returned.
     */
    public int findApertureIndex(int start, int width) {
        int border;
        int tx;
        float volume;
        float target;
        float bestDiff;
        int result;
        
        border = getZoneIndex();
        volume = device.getFrequency(border);
        
        target = (start + width / 2) * volume;
        bestDiff = 1000000.0f;
        result = 0;
        tx = getGeometry().getApertureCount();
        border = getGeometry().getApertureSize();
        
        for (int i = 0; i < tx; i++) {
            float sum = 0;
            for (int j = 0; j < border; j++) {
                float value = getGeometry().getAperturePosition(i, j);
                sum += value;
            }
            float diff = sum / border - target;
            diff = Math.abs(diff);
            
            if (diff < bestDiff) {
                bestDiff = diff;
                result = i;
            }
        }
        
        return result;
    }

    @Override
    public void decreaseGain() {
        int level = gainLevel;
        if (level > 30) {
            level--;
            setGain(level);
        }
    }

    /**
     * Records the colour volume index in the depth byte and in geometry without a range check.
     */
    public void setVolume(int idx) {
        colorStore.setDepthByte((byte)(idx & 0xFF));
        getGeometry().setBcVolume(idx);
    }

    @Override
    public void onHeaderParsed(byte[] header) {
        super.onHeaderParsed(header);
        
        if (header.length >= 4 && header[0] == 0x5A && header[1] == (byte)0xA5) {
            angle = header[3] & 0x7F;
        }
    }

    /**
     * Undoes the halving in setRange, so results are even and at most 510.
     */
    public int getBcStart() {
        int raw = colorStore.getGainByte() & 0xFF;
        return raw * 2;
    }

    /**
     * An index at or past the steer count wraps to 0 instead of being clamped.
     */
    public void setBcSteerIndex(int volumeIdx) {
        if (volumeIdx >= getGeometry().getBcSteerCount()) {
            volumeIdx = 0;
        }
        byte indexByte = (byte)(volumeIdx & 0xFF);
        colorStore.setDynamicByte(indexByte);
        getGeometry().setBcSteer(volumeIdx);
    }

    public int getBcEnd() {
        int raw = colorStore.getFocusByte() & 0xFF;
        return raw * 2;
    }

    public void setDirection(int direction) {
        byte enhanceVal = (byte)(direction & 0xFF);
        colorStore.setEnhanceByte(enhanceVal);
    }

    public int getBcSteerIndex() {
        return colorStore.getDynamicByte() & 0xFF;
    }

    /**
     * Clamped to 0..100 and stored in the harmonic byte.
     */
    public void setBcGain(int level) {
        int value = level;
        if (value < 0) value = 0;
        else if (value > 100) value = 100;
        
        byte harmonicByte = (byte)(value & 0xFF);
        colorStore.setHarmonicByte(harmonicByte);
        getGeometry().setBcGain(value);
    }

    public int getBcSteerAngle() {
        int level = getBcSteerIndex();
        return getGeometry().getBcSteerValue(level);
    }

    /**
     * No range check; the store keeps only the low byte while geometry keeps the full value.
     */
    public void setBcPrf(int waveIndex) {
        byte modeByte = (byte)(waveIndex & 0xFF);
        colorStore.setModeByte(modeByte);
        getGeometry().setBcPrf(waveIndex);
    }

    public synchronized int getLineStart() {
        return colorStore.getLineHigh() & 0xFF;
    }

    public void setBcWallFilter(int flags) {
        byte flagByte = (byte)(flags & 0xFF);
        colorStore.setFlagByte(flagByte);
        getGeometry().setBcWallFilter(flags);
    }

    /**
     * Returns the end line written by setLineRange.
     */
    public synchronized int getVolumeStart() {
        return colorStore.getLineLow() & 0xFF;
    }

    /**
     * Negative positions are ignored; positions past the last line are clamped to it, for example
     * 200 with 128 lines becomes 127.
     */
    public void setBdLinePos(int volume) {
        if (volume < 0) return;
        
        if (volume >= device.getZoomLevels()) {
            volume = device.getZoomLevels() - 1;
        }
        
        byte modeCode = (byte)(volume & 0xFF);
        bdStore.setModeCode(modeCode);
        getGeometry().setBdLinePos(volume);
    }

    public int getDirection() {
        return colorStore.getEnhanceByte() & 0xFF;
    }

    /**
     * An index at or past the Doppler steer count wraps to 0.
     */
    public void setBdSteerIndex(int index) {
        int maxLines = getGeometry().getBdSteerCount();
        if (index >= maxLines) {
            index = 0;
        }
        byte txByte = (byte)(index & 0xFF);
        bdStore.setTxCode(txByte);
        getGeometry().setBdSteer(index);
    }

    public int getBcGain() {
        int raw = colorStore.getHarmonicByte() & 0xFF;
        if (raw < 0) raw = 0;
        else if (raw > 100) raw = 100;
        return raw;
    }

    @Override
    public byte[] buildPrfBuffer(int variant) {
        byte[] base = super.buildPrfBuffer(variant);
        byte[] bcPart = buildBcPart(variant);
        byte[] bdPart = buildBdPart(variant);
        
        byte[] result1 = concat(base, bcPart);
        byte[] result2 = concat(result1, bdPart);
        
        return result2;
    }

    public int getBcVolume() {
        return colorStore.getDepthByte() & 0xFF;
    }

    @Override
    protected byte[] applyBuffer(int phase) {
        byte[] packet = super.applyBuffer(phase);
        
        if (packet == null) return packet;
        if (packet.length < 4) return packet;
        
        int modeVal = 0;
        if (state == 5) modeVal = 2;
        else if (state == 6) modeVal = 2;
        else if (state == 7) modeVal = 3;
        
        modeVal = modeVal << 2;
        packet[2] = (byte)(packet[2] | modeVal);
        
        // The 0x13 mask leaves bits 2-3 alone, so the mode bits set above survive.
        packet[2] = (byte)(packet[2] & ~0x13);
        int scaledZone = focusZone & 0x3;
        packet[2] = (byte)(packet[2] | scaledZone);
        
        packet[3] = 0;
        int scaledLevel = gainLevel & 0x7F;
        packet[3] = (byte)(packet[3] | scaledLevel);
        
        // While a gain change is pending, flag it; afterwards follow the level the device reports
        int holdCount = gainHoldTicks;
        if (holdCount > 0) {
            gainHoldTicks = holdCount - 1;
            packet[3] = (byte)(packet[3] | 0x80);
        } else {
            int activeLevel = gainLevel;
            int displayLevel = angle;
            if (activeLevel != displayLevel) {
                gainLevel = displayLevel;
                device.setGain(displayLevel);
            }
        }
        
        // After its hold, the focus zone follows the device's zone index and the device zoom is
        // set to match.
        holdCount = focusHoldTicks;
        if (holdCount > 0) {
            focusHoldTicks = holdCount - 1;
            packet[2] = (byte)(packet[2] | 0x10);
        } else {
            int activeLevel = getZoneIndex();
            int displayLevel = focusZone;
            if (displayLevel != activeLevel) {
                focusZone = activeLevel;
                device.setZoom(activeLevel);
            }
        }
        
        return packet;
    }

    public int getBcPrf() {
        return colorStore.getModeByte() & 0xFF;
    }

    /**
     * Clamps to [20, gainLevels - 17], for example 495 when there are 512 gain levels. The value
     * is stored halved, so 495 reads back as 494 while geometry keeps 495. Focus position and
     * focus zone are then re-chosen for the current gate size.
     */
    public void setBdStartPoint(int volume) {
        int basePos = 20;
        int scaledPos = 0;
        int recMaximum;
        
        recMaximum = device.getGainLevels() - 1 - 16;
        
        if (volume < basePos) volume = basePos;
        else if (volume > recMaximum) volume = recMaximum;
        
        scaledPos = volume / 2;
        byte rxByte = (byte)(scaledPos & 0xFF);
        bdStore.setRxCode(rxByte);
        
        getGeometry().setBdStartPoint(volume);
        
        recMaximum = getBdVolumeSize();
        setBdFocusPos(findFocusIndex(volume, recMaximum));
        volume = findApertureIndex(volume, recMaximum);
        setFocusZone(volume);
    }

    public int getBcWallFilter() {
        return colorStore.getFlagByte() & 0xFF;
    }

    /**
     * Out-of-range indexes are ignored. The index goes into the depth byte and its gate length
     * into the frequency byte, and focus settings are then recomputed from the new size and the
     * current start point.
     */
    public void setBdVolumeIndex(int index) {
        if (index < 0 || index >= getGeometry().getBdVolumeCount()) {
            return;
        }
        
        getGeometry().setBdVolumeIndex(index);
        
        byte depthByte = (byte)(index & 0xFF);
        bdStore.setDepth(depthByte);
        
        int freq = getGeometry().getBdVolumeLength(index);
        byte freqByte = (byte)(freq & 0xFF);
        bdStore.setFrequency(freqByte);
        
        int recFocus;
        index = getBdVolumeSize();
        recFocus = getBdStartPoint();
        setBdFocusPos(findFocusIndex(recFocus, index));
        recFocus = findApertureIndex(recFocus, index);
        setFocusZone(recFocus);
    }

    public int getBcPrfValue() {
        int index = getBcPrf();
        return getGeometry().getBcPrfValue(index);
    }

    /**
     * Stored in the draw-rate byte, which getDynamicRange does not read.
     */
    public void setBdDynamicRange(int index) {
        byte drawByte = (byte)(index & 0xFF);
        bdStore.setDrawRate(drawByte);
        getGeometry().setBdDynamicRange(index);
    }

    public int getBcSteerCount() {
        return getGeometry().getBcSteerCount();
    }

    /**
     * Written to the gain byte, where getFocusIndex reads it.
     */
    public void setBdFocusPos(int bias) {
        byte biasByte = (byte)(bias & 0xFF);
        bdStore.setGain(biasByte);
        getGeometry().setBdFocus(bias);
    }

    /**
     * Clamped to 0..100 and stored in the power byte read by getGainLevel.
     */
    public void setBdGain(int level) {
        int value = level;
        if (value < 0) value = 0;
        else if (value > 100) value = 100;
        
        byte powerByte = (byte)(value & 0xFF);
        bdStore.setPower(powerByte);
        getGeometry().setBdGain(value);
    }

    @Override
    public boolean isEnabled() {
        ImageGeometry geom = (ImageGeometry) device;
        int transmitMode = getTransmitMode();
        
        if (transmitMode == 5 || transmitMode == 6) {
            return geom.features.supportsColor;
        } else if (transmitMode == 7) {
            return geom.features.supportsDoppler;
        }
        
        return true;
    }

    public int getColorModeCount() {
        return getGeometry().getColorModeCount();
    }

    /**
     * Unlike the other setters, the full int goes into the sequence field.
     */
    public void setBdAngle(int mux) {
        bdStore.setSequence(mux);
        getGeometry().setBdAngle(mux);
    }

    public int getBdLinePos() {
        return bdStore.getModeCode() & 0xFF;
    }

    public void setBdPrf(int vol) {
        byte volByte = (byte)(vol & 0xFF);
        bdStore.setFocus(volByte);
        getGeometry().setBdPrfIndex(vol);
    }

    /**
     * Doubles the stored rx code, undoing the halving in setBdStartPoint.
     */
    public int getBdStartPoint() {
        int code = bdStore.getRxCode() & 0xFF;
        return code * 2;
    }

    /**
     * Only every fifth variant carries the colour packet.
     */
    protected byte[] buildBcPart(int variant) {
        byte[] packet = null;
        
        if (variant % 5 == 0) {
            packet = colorStore.buildPacket();
        }
        
        return packet;
    }

    public int getBdVolumeCount() {
        return getGeometry().getBdVolumeCount();
    }

    /**
     * Only every fifth variant carries the Doppler packet.
     */
    protected byte[] buildBdPart(int variant) {
        byte[] packet = null;
        
        if (variant % 5 == 0) {
            packet = bdStore.buildFrame();
        }
        
        return packet;
    }

    public int getBdVolumeIndex() {
        return bdStore.getDepth() & 0xFF;
    }

    public int getBdVolume() {
        int index = getBdVolumeIndex();
        return getGeometry().getBdVolumeLength(index);
    }

    /**
     * Gate length byte from setBdVolumeIndex divided by the current zone's divisor: 50 with
     * divisor 4 gives (50 + 2) / 4 = 13. A zone index outside the divisors array throws.
     */
    public int getBdVolumeSize() {
        byte valueByte = bdStore.getFrequency();
        int value = valueByte & 0xFF;
        
        int zone = getZoneIndex();
        int divisor = device.imageSettings.divisors[zone];
        
        // A zero divisor yields 1 rather than dividing by zero.
        if (divisor == 0) return 1;
        
        // Rounded division by the zone's divisor
        return (value + divisor / 2) / divisor;
    }
}
