package com.mimero.imaging;

import org.json.JSONObject;

/**
 * Stand-in (device/renderer rule): the B-mode processor base of the probe pipeline. The probe's
 * packet formats are not available; each hook the processors override is a plain default here and
 * each setting is kept as set, so that the processors built on it run.
 */
public class BModeImage extends BaseProcessor {

    protected int transmitMode;
    protected int steerIndex;
    protected int angle;
    protected boolean enabled;
    protected boolean gated;
    protected int dynamicRange;
    protected boolean frozen;
    protected int level;
    protected int roundedValue;
    protected boolean inverted;
    protected int zoomLevel;
    protected boolean harmonic;
    protected boolean toggle;
    protected int gainValue;
    protected int depthValue;
    protected int holdValue;
    protected int stepValue;
    protected boolean flag;
    protected boolean flagSet;
    protected int step;
    protected boolean active;
    protected int brightness;
    protected int contrast;
    protected int gamma;
    protected int enhanceLevel;
    protected int enhanceMode;
    protected int frameAverage;
    protected int zoneIndex;
    protected int packetCount;
    protected int currentIndex;
    protected int frameCount;
    protected int frameOffset;
    protected int height;
    protected int stride;
    protected int phaseCount;
    protected int beamCount;
    protected int beamSpacing;
    protected int lineAngle;
    protected int lineDepth;
    protected int timeIndex;
    protected boolean pendingActive;
    protected int activeHold;
    protected int gainCount;
    protected int stepCode;
    protected int depthCode;
    protected int maxLines;
    protected int depthIndex;
    public ControlPacket controlPacket = new ControlPacket();
    public FrameSource activeSource;
    public FrameSource parameters;
    public FrameSource extraParameters;
    public FrameReorderer unbinder;
    public ImageGeometry geometry;
    public ImageGeometry secondaryTarget;
    public ScanState probeState = new ScanState();
    protected ProbeConfig config;
    public LineProcessor lineProcessor;
    public BModeParams bModeParams = new BModeParams();
    public FrameDecompressor compressor;
    protected int intensity;
    protected boolean running;
    protected int focusZone;
    public int mode;
    public int width;

    public int getTransmitMode() {
        return transmitMode;
    }

    public void setTransmitMode(int mode) {
        this.transmitMode = mode;
    }

    protected void onEnabledChanged(boolean enabled) {
    }

    public void setSteerIndex(int idx) {
        this.steerIndex = idx;
    }

    public int getAngle() {
        return angle;
    }

    public void onHeaderParsed(byte[] header) {
    }

    protected byte[] applyBuffer(int phase) {
        return new byte[4];
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void applyFromScanner(boolean async) {
    }

    public void processFrame(byte[] chunk) {
    }

    protected byte[] buildPacket(int cnt) {
        return new byte[4];
    }

    protected byte[] adjustPacketMode(int cnt) {
        return new byte[4];
    }

    public boolean isGated() {
        return gated;
    }

    public void setModeHigh() {
    }

    public void setDynamicRange(int value) {
        this.dynamicRange = value;
    }

    protected byte[] readFrame(int index) {
        return new byte[4];
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void increaseLevel() {
    }

    public void decreaseLevel() {
    }

    public int getLevel() {
        return level;
    }

    public int getRoundedValue() {
        return roundedValue;
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean hasPendingWrite() {
        return false;
    }

    public void setZoomLevel(int i) {
        this.zoomLevel = i;
    }

    public void setModeLow() {
    }

    public void setHarmonic(boolean i) {
        this.harmonic = i;
    }

    public void parseFrame(byte[] packet) {
    }

    public byte[] buildFrame(int index) {
        return new byte[4];
    }

    protected byte[] nextFrame(int lines) {
        return new byte[4];
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public int getGainValue() {
        return gainValue;
    }

    public int getDepthValue() {
        return depthValue;
    }

    public void setHoldValue(int value) {
        this.holdValue = value;
    }

    public void setStepValue(int value) {
        this.stepValue = value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public void toggleActive() {
    }

    public int getStep() {
        return step;
    }

    public void stepUp() {
    }

    public void stepDown() {
    }

    public void setStep(int value) {
        this.step = value;
    }

    public void parseHeader(byte[] header) {
    }

    protected boolean shouldSend() {
        return false;
    }

    public void setActive(boolean flag) {
        this.active = flag;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getGamma() {
        return gamma;
    }

    public int getEnhanceLevel() {
        return enhanceLevel;
    }

    public int getEnhanceMode() {
        return enhanceMode;
    }

    public int getFrameAverage() {
        return frameAverage;
    }

    public int getZoneIndex() {
        return zoneIndex;
    }

    public int getPacketCount() {
        return packetCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getFrameOffset() {
        return frameOffset;
    }

    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public int getWidth() {
        return width;
    }

    public int getPhaseCount() {
        return phaseCount;
    }

    public int getBeamCount() {
        return beamCount;
    }

    public int getBeamSpacing() {
        return beamSpacing;
    }

    public int getLineAngle() {
        return lineAngle;
    }

    public int getLineDepth() {
        return lineDepth;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPacketCount(int count) {
        this.packetCount = count;
    }

    public void notifyGate(boolean open) {
    }

    public void notifyFreeze(boolean frozen) {
        if (probeManager != null) {
            probeManager.notifyPowerState(frozen);
        }
    }

    public void setEnhance(int value) {
        this.enhanceLevel = value;
    }

    public boolean isIdle() {
        return !isActive();
    }

    public void setDepthClamped(int depthIndex) {
        this.depthIndex = depthIndex;
    }

    /** Slider values belong to the probe model, so that they outlive the processor. */
    public void setSliderValue(int value, int index) {
        if (device instanceof ProbeSettings) {
            ((ProbeSettings) device).setSliderValue(index, value);
        }
    }

    public boolean isHarmonicAvailable() {
        return device instanceof ImageGeometry;
    }

    public int getFocusZone() {
        return focusZone;
    }

    public void setFocusZone(int focusZone) {
        this.focusZone = focusZone;
    }

    public int getDynamicRange() {
        return dynamicRange;
    }

    public boolean isHarmonic() {
        return harmonic;
    }

    public void setEnhanceLevel(int enhanceLevel) {
        this.enhanceLevel = enhanceLevel;
    }

    public void configure(boolean harmonic, float gain, int focusZone) {
        this.harmonic = harmonic;
        this.focusZone = focusZone;
    }

    public void incIntensity() {
        intensity++;
    }

    public void decIntensity() {
        intensity--;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void buildCurve(int realGain, int tempGain) {
    }

    public ProbeConfig getConfig() {
        return config;
    }

    public void setConfig(ProbeConfig config) {
        this.config = config;
    }

    public ScanState getScanState() {
        return probeState;
    }

    public void applyScanState(ScanState state) {
        this.probeState = state;
    }

    public void setScanActive(boolean active) {
        this.active = active;
    }

    public void applyLayout(int layout) {
    }

    /** State of the transducer a dual probe currently scans with. */
    public static class ScanState implements java.io.Serializable {
        public int stateCode;
    }

    public int getSampleCount() {
        return device != null ? device.imageSettings.gainLevels : 0;
    }

    public int buildBcPart() {
        return 0;
    }

    /** Rewrites the header lines of a flagged segment; none is set by default. */
    public interface LineProcessor {
        byte[] process(byte[] header, int segmentLines, int zone);
    }

    /** B-mode settings as the probe reports them. */
    public static class BModeParams implements java.io.Serializable {
        public int gainValue;
        public byte depthCode;
        public byte focusCode;
        public byte zoomCode;

        public void setGainValue(int gainValue) {
            this.gainValue = gainValue;
        }

        public void setDepthCode(byte depthCode) {
            this.depthCode = depthCode;
        }

        public void setFocusCode(byte focusCode) {
            this.focusCode = focusCode;
        }

        public void setZoomCode(byte zoomCode) {
            this.zoomCode = zoomCode;
        }
    }
}
