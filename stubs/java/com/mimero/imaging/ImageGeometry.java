package com.mimero.imaging;


/**
 * Stand-in (device/renderer rule): the geometry and scan parameters of the colour-capable probes.
 * The probe firmware tables are not available; each parameter is kept as set, unset ones read 0 or
 * come from the image settings (an image of 128 lines of 512 samples, as the line packets carry),
 * so that the models and their processors run.
 */
public class ImageGeometry extends ProbeSettings {

    public int startIndex;
    public int endIndex;
    public int selectedIndex;
    public Features features = new Features();
    public Geometry geometry = new Geometry();
    public ScanSettings settings = new ScanSettings();
    protected int apertureSize;
    protected int bcGain;
    protected int bcPrf;
    protected int bcSteer;
    protected int bcVolume;
    protected int bcWallFilter;
    protected int bdAngle;
    protected int bdBaseline;
    protected int bdDynamicRange;
    protected int bdFocus;
    protected int bdGain;
    protected int bdLinePos;
    protected int bdPrfIndex;
    protected int bdStartPoint;
    protected int bdSteer;
    protected int bdVolumeIndex;
    protected int colorLength;
    protected int colorStart;
    protected int lineEnd;
    protected int lineStart;
    protected int maxColorLength = 128;
    protected int minColorLength;
    protected int minColorStart;
    protected int focusIndex;
    protected int zoomStep;
    protected int mode;
    protected boolean enabled;
    protected int depthSetting;
    protected boolean inverted;
    protected int prf;
    protected int steerPos;
    protected int focusPos;
    protected int angle;
    protected int lineStep;
    protected int gainAmount;
    protected int depthIndex;
    protected int depthMode;
    protected int lineLimit;
    protected int sampleOffset;
    protected int dynamicRange;
    protected int frameRate;
    protected int harmonicIndex;

    protected ImageGeometry() {
    }

    public ImageGeometry(String configName) {
        super(configName);
        imageSettings.zoomLevels = 128;
        imageSettings.gainLevels = 512;
        endIndex = imageSettings.zoomLevels - 1;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public ImageGeometry createGeometry() {
        return this;
    }

    public ExamItem getEntry(int index) {
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public BaseProcessor createProcessor() {
        ColorDopplerParams processor = new ColorDopplerParams();
        processor.buffer = getFrameBuffer();
        processor.device = this;
        processor.setOffset(imageSettings.zoomLevels / 2);
        return processor;
    }

    public void setFocusIndex(int value) {
        this.focusIndex = value;
    }

    public void setZoomStep(int value) {
        this.zoomStep = value;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setDepthSetting(int value) {
        this.depthSetting = value;
    }

    public void setInverted(boolean value) {
        this.inverted = value;
    }

    public void setStartLine(int value) {
        this.startIndex = value;
    }

    public void setEndLine(int value) {
        this.endIndex = value;
    }

    public void setPrf(int value) {
        this.prf = value;
    }

    public void setSteerPos(int value) {
        this.steerPos = value;
    }

    public void setFocusPos(int value) {
        this.focusPos = value;
    }

    public void setAngle(int value) {
        this.angle = value;
    }

    public void setLineStep(int value) {
        this.lineStep = value;
    }

    public void setGainAmount(int value) {
        this.gainAmount = value;
    }

    public void setDepthIndex(int value) {
        this.depthIndex = value;
    }

    public void setDepthMode(int value) {
        this.depthMode = value;
    }

    public void setLineLimit(int value) {
        this.lineLimit = value;
    }

    public void setSampleOffset(int value) {
        this.sampleOffset = value;
    }

    public void setDynamicRange(int value) {
        this.dynamicRange = value;
    }

    public void setFrameRate(int value) {
        this.frameRate = value;
    }

    public void setHarmonicIndex(int value) {
        this.harmonicIndex = value;
    }

    public int getLineCount() {
        return imageSettings.zoomLevels;
    }

    public int getLineCountAt(int index) {
        return imageSettings.zoomLevels;
    }

    public int getLineWidth() {
        return imageSettings.zoomLevels;
    }

    public float getScaleAt(int index) {
        return imageSettings.depthScale;
    }

    public int getBdAngle() {
        return 0;
    }

    public int getBdStart() {
        return 0;
    }

    public int getBeamCount() {
        return 0;
    }

    public float getLineSpacing() {
        return 0f;
    }

    public int getBufferSize() {
        return imageSettings.zoomLevels;
    }

    public int getMaxLines() {
        return imageSettings.zoomLevels;
    }

    public int getPhase() {
        return 0;
    }

    public int getPresetCount() {
        return 0;
    }

    public int getFocusCount() {
        return 0;
    }

    public int getSteerAngle() {
        return 0;
    }

    public float getScale() {
        return imageSettings.depthScale;
    }

    public int getTgcCount() {
        return 0;
    }

    public float getDistance(int from, int to) {
        return 0f;
    }

    public int toLevel(byte value) {
        return 0;
    }

    public String resolveName(String name) {
        return name;
    }

    public FramePacketBuffer getFrameBuffer() {
        return new FramePacketBuffer(imageSettings.zoomLevels, 0);
    }

    public FrameSource getFrameSource() {
        return null;
    }

    public ProbeConfig getProbeConfig() {
        return null;
    }

    public float getDepthCm() {
        return 0f;
    }

    public float getWidthCm() {
        return 0f;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public int getZoomStep() {
        return zoomStep;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getStartLine() {
        return startIndex;
    }

    public int getEndLine() {
        return endIndex;
    }

    public boolean isHarmonic() {
        return harmonicIndex > 0;
    }

    public int getDepthIndex() {
        return depthIndex;
    }

    public int getDepthMode() {
        return depthMode;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public int getSampleOffset() {
        return sampleOffset;
    }

    public int getDynamicRange() {
        return dynamicRange;
    }

    public int getHarmonicIndex() {
        return harmonicIndex;
    }

    public int getPrf() {
        return prf;
    }

    public float getFocusDepth(int index) {
        return 0f;
    }

    public int getSteerPos() {
        return steerPos;
    }

    public int getFocusPos() {
        return focusPos;
    }

    public int getLineStart(int index) {
        return 0;
    }

    public int getAngle() {
        return angle;
    }

    public int getLineEnd(int index) {
        return 0;
    }

    public float getAngleAt(int index) {
        return 0f;
    }

    public int getLineStep() {
        return lineStep;
    }

    public int getGainAmount() {
        return gainAmount;
    }

    public int getColorIndex(int index) {
        return 0;
    }

    public int getSampleDepth() {
        return 0;
    }

    public int getSampleAt(int index) {
        return 0;
    }

    public int getSampleStep() {
        return 0;
    }


    public int getSampleLimit() {
        return imageSettings.gainLevels;
    }

    public int getDepthLimit() {
        return imageSettings.zoomTable.length - 1;
    }

    public int getPositionAt(int index) {
        return index;
    }

    public int getPrfCount() {
        return 1;
    }

    public int getSteerCount() {
        return 1;
    }

    public int getApertureCount() {
        return 1;
    }

    public int getAperturePosition(int i, int j) {
        return 0;
    }

    public int getApertureSize() {
        return apertureSize;
    }

    public int getBcGain() {
        return bcGain;
    }

    public int getBcPrf() {
        return bcPrf;
    }

    public int getBcPrfValue(int i) {
        return 1000 * (i + 1);
    }

    public int getBcSteer() {
        return bcSteer;
    }

    public int getBcSteerCount() {
        return 1;
    }

    public int getBcSteerValue(int i) {
        return i;
    }

    public int getBcVolume() {
        return bcVolume;
    }

    public int getBcVolumeCount() {
        return 1;
    }

    public int getBcVolumePosition(int i) {
        return i;
    }

    public int getBcWallFilter() {
        return bcWallFilter;
    }

    public int getBdBaseline() {
        return bdBaseline;
    }

    public int getBdDynamicRange() {
        return bdDynamicRange;
    }

    public int getBdFocus() {
        return bdFocus;
    }

    public int getBdFocusCount() {
        return 1;
    }

    public int getBdFocusPosition(int i) {
        return i;
    }

    public int getBdGain() {
        return bdGain;
    }

    public int getBdLinePos() {
        return bdLinePos;
    }

    public int getBdPrfFrequency(int i) {
        return 1000 * (i + 1);
    }

    public int getBdPrfIndex() {
        return bdPrfIndex;
    }

    public int getBdPrfScale(int i) {
        return i;
    }

    public int getBdStartPoint() {
        return bdStartPoint;
    }

    public int getBdSteer() {
        return bdSteer;
    }

    public int getBdSteerAngle(int i) {
        return i;
    }

    public int getBdSteerCount() {
        return 1;
    }

    public int getBdVolumeCount() {
        return 1;
    }

    public int getBdVolumeIndex() {
        return bdVolumeIndex;
    }

    public int getBdVolumeLength(int i) {
        return imageSettings.gainLevels / 8;
    }

    public int getColorLength() {
        return colorLength;
    }

    public int getColorModeCount() {
        return 1;
    }

    public int getColorStart() {
        return colorStart;
    }

    public int getDepth() {
        return imageSettings.zoomTable[getZoom()];
    }

    public int getLineEnd() {
        return lineEnd;
    }

    public int getLineStart() {
        return lineStart;
    }

    public int getMaxColorLength() {
        return maxColorLength;
    }

    public int getMinColorLength() {
        return minColorLength;
    }

    public int getMinColorStart() {
        return minColorStart;
    }

    public int getSegmentIndex(byte flags) {
        return flags & 0x7f;
    }

    public int getSegmentLines(int i) {
        return imageSettings.zoomLevels;
    }

    public void setBcGain(int value) {
        this.bcGain = value;
    }

    public void setBcPrf(int value) {
        this.bcPrf = value;
    }

    public void setBcSteer(int value) {
        this.bcSteer = value;
    }

    public void setBcVolume(int value) {
        this.bcVolume = value;
    }

    public void setBcWallFilter(int value) {
        this.bcWallFilter = value;
    }

    public void setBdAngle(int value) {
        this.bdAngle = value;
    }

    public void setBdDynamicRange(int value) {
        this.bdDynamicRange = value;
    }

    public void setBdFocus(int value) {
        this.bdFocus = value;
    }

    public void setBdGain(int value) {
        this.bdGain = value;
    }

    public void setBdLinePos(int value) {
        this.bdLinePos = value;
    }

    public void setBdPrfIndex(int value) {
        this.bdPrfIndex = value;
    }

    public void setBdStartPoint(int value) {
        this.bdStartPoint = value;
    }

    public void setBdSteer(int value) {
        this.bdSteer = value;
    }

    public void setBdVolumeIndex(int value) {
        this.bdVolumeIndex = value;
    }

    public void setColorLength(int value) {
        this.colorLength = value;
    }

    public void setColorStart(int value) {
        this.colorStart = value;
    }

    public void setLineEnd(int value) {
        this.lineEnd = value;
    }

    public void setLineStart(int value) {
        this.lineStart = value;
    }

    /** The model whose image settings the colour frames are drawn with: this one. */
    public ExamModel getLinkedModel() {
        return this;
    }

    public ExamModel getActiveExam() {
        return this;
    }

    /** Depth marks in millimetres, by gate index. */
    public static class Geometry implements java.io.Serializable {
        public float[] values = new float[128];
    }

    /** Which scans stay on while a dual probe switches transducer. */
    public static class ScanSettings implements java.io.Serializable {
        public boolean bModeOn = true;
        public boolean dopplerOn = true;
    }

    public static class Features implements java.io.Serializable {
        public boolean supportsColor = true;
        public boolean supportsDoppler = true;
    }

    public FramePacketBuffer getBuffer() {
        return getFrameBuffer();
    }

    public FrameDecompressor getCompressor() {
        return new FrameDecompressor();
    }

    public FrameReorderer getSigFilter() {
        return null;
    }

    public ColorParamStore getColorParams() {
        return new ColorParamStore();
    }

    /** Settings handed to a new driver; the probe's own settings are not available. */
    public org.json.JSONObject getSettings() {
        return new org.json.JSONObject();
    }

    public int getLayout() {
        return 0;
    }
}
