/*
 * Wraps two geometry models and forwards nearly every getter and setter to whichever one is
 * current, so callers can treat the pair as one model. selectMode swaps the current model, copies
 * its settings, identity and item fields onto this wrapper, and clamps its line window to the
 * valid range. Every forwarding method dereferences current without a check, so it must be set, as
 * selectMode does for a non-null model, before any of them runs; getModelKey alone falls back to
 * this object's own key. createProcessor wires a dual-transducer processor to this wrapper rather
 * than to the wrapped model.
 */
package com.mimero.imaging;

public class ModeDelegate extends ImageGeometry {
   protected int mode;
   protected ImageGeometry firstMode;
   protected ImageGeometry secondMode;
   /**
    * Read by every forwarding method without a null check; selectMode is what assigns it here.
    */
   public ImageGeometry current;

   protected ModeDelegate() {}

   public ModeDelegate(String name) {
      super(name);
   }

   /**
    * Line geometry comes from the current model; this wrapper's own geometry fields are not
    * consulted.
    */
   @Override
   public int getLineCount() {
      return this.current.getLineCount();
   }

   @Override
   public int getLineCountAt(int index) {
      return this.current.getLineCountAt(index);
   }

   @Override
   public int getLineWidth() {
      return this.current.getLineWidth();
   }

   public void selectMode(int mode) {
      this.mode = mode;
      // Any non-zero mode selects secondMode, so values such as 1 and 5 behave the same.
      this.current = mode == 0 ? this.firstMode : this.secondMode;
      ImageGeometry selected = this.current;
      // If the chosen model is null, current becomes null and the copied fields keep their
      // previous values.
      if (selected != null) {
         // These copies make the wrapper's own fields match the selected model, so code that reads
         // them directly, such as setOffset through device.imageSettings, sees the active mode's
         // values.
         this.imageSettings = selected.imageSettings;
         this.probeIndex = selected.probeIndex;
         this.modelName = selected.modelName;
         this.examPreset = selected.examPreset;
         this.items = selected.items;
         // lastLine starts as the zoom level count and is decremented in the comparison below to
         // the last valid line index.
         int lastLine = selected.getZoomLevels();
         ImageGeometry active = this.current;
         int start = active.startIndex;
         int end = active.endIndex;
         // Clamps the window into 0..zoomLevels-1, e.g. with 128 levels a stored window of -5..200
         // becomes 0..127.
         if (start < 0) {
            start = 0;
         }

         if (end > --lastLine) {
            end = lastLine;
         }

         // keep the window at least 32 lines wide when start and end meet
         int first = start >= end ? end - 32 : start;
         // The clamped window is written back to the wrapped model, not to this wrapper; e.g.
         // start 100 and end 90 give 58..90.
         this.current.setStartLine(first);
         this.current.setEndLine(end);
      }
   }

   @Override
   public float getScaleAt(int index) {
      return this.current.getScaleAt(index);
   }

   @Override
   public void setFocusIndex(int value) {
      this.current.setFocusIndex(value);
   }

   @Override
   public void setZoomStep(int value) {
      this.current.setZoomStep(value);
   }

   @Override
   public ExamItem getEntry(int index) {
      return this.current.getEntry(index);
   }

   @Override
   public int getBdAngle() {
      return this.current.getBdAngle();
   }

   @Override
   public int getBdStart() {
      return this.current.getBdStart();
   }

   @Override
   public int getBeamCount() {
      return this.current.getBeamCount();
   }

   @Override
   public float getLineSpacing() {
      return this.current.getLineSpacing();
   }

   @Override
   public int getBufferSize() {
      return this.current.getBufferSize();
   }

   @Override
   public int getMaxLines() {
      return this.current.getMaxLines();
   }

   @Override
   public int getPhase() {
      return this.current.getPhase();
   }

   @Override
   public int getPresetCount() {
      return this.current.getPresetCount();
   }

   @Override
   public int getItemCount() {
      return this.current.getItemCount();
   }

   @Override
   public int getFocusCount() {
      return this.current.getFocusCount();
   }

   @Override
   public int getSteerAngle() {
      return this.current.getSteerAngle();
   }

   @Override
   public float getScale() {
      return this.current.getScale();
   }

   @Override
   public int getTgcCount() {
      return this.current.getTgcCount();
   }

   @Override
   public float getDistance(int from, int to) {
      return this.current.getDistance(from, to);
   }

   @Override
   public int toLevel(byte value) {
      return this.current.toLevel(value);
   }

   @Override
   public String resolveName(String name) {
      return this.current.resolveName(name);
   }

   /**
    * Forwards to the wrapped model's own setMode; it does not switch between the two wrapped
    * models, which is selectMode's job.
    */
   @Override
   public void setMode(int value) {
      this.current.setMode(value);
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.current.setEnabled(enabled);
   }

   /**
    * The frame buffer and source belong to the wrapped model, so switching modes also switches
    * what these return.
    */
   @Override
   public FramePacketBuffer getFrameBuffer() {
      return this.current.getFrameBuffer();
   }

   @Override
   public FrameSource getFrameSource() {
      return this.current.getFrameSource();
   }

   @Override
   public ProbeConfig getProbeConfig() {
      return this.current.getProbeConfig();
   }

   @Override
   public BaseProcessor createProcessor() {
      // Builds the wrapped model's own processor, which must be a ColorDopplerParams, then copies
      // its buffer, parameter sets, active source and direction into a new DualTransducerProbe;
      // the source processor itself is not returned.
      DualTransducerProbe probe = new DualTransducerProbe();
      ColorDopplerParams source = (ColorDopplerParams) this.current.createProcessor();
      probe.buffer = source.buffer;
      probe.parameters = source.parameters;
      probe.activeSource = source.activeSource;
      probe.extraParameters = source.extraParameters;
      probe.setDirection(source.getDirection());
      // device points at this wrapper, not the wrapped model, so processors that cast device to
      // ModeDelegate reach current through it; it is assigned before setOffset because setOffset
      // reads device's zoom levels.
      probe.device = this;
      // Starts at the middle line of the current model, e.g. 128 zoom levels give offset 64.
      probe.setOffset(this.current.imageSettings.zoomLevels / 2);
      return probe;
   }

   @Override
   public String getModelKey() {
      // The superclass key is computed every time but returned only when current is null.
      String title = super.getModelKey();
      ExamModel current = this.current;
      return current != null ? current.getModelKey() : title;
   }

   @Override
   public float getDepthCm() {
      return this.current.getDepthCm();
   }

   @Override
   public float getWidthCm() {
      return this.current.getWidthCm();
   }

   @Override
   public int getFocusIndex() {
      return this.current.getFocusIndex();
   }

   @Override
   public int getZoomStep() {
      return this.current.getZoomStep();
   }

   @Override
   public boolean isInverted() {
      return this.current.isInverted();
   }

   @Override
   public int getStartLine() {
      return this.current.getStartLine();
   }

   @Override
   public int getEndLine() {
      return this.current.getEndLine();
   }

   @Override
   public boolean isHarmonic() {
      return this.current.isHarmonic();
   }

   @Override
   public void setDepthSetting(int value) {
      this.current.setDepthSetting(value);
   }

   @Override
   public void setInverted(boolean inverted) {
      this.current.setInverted(inverted);
   }

   /**
    * Writes straight to the wrapped model; unlike selectMode, no clamping is applied here.
    */
   @Override
   public void setStartLine(int value) {
      this.current.setStartLine(value);
   }

   @Override
   public void setEndLine(int value) {
      this.current.setEndLine(value);
   }

   @Override
   public void setPrf(int value) {
      this.current.setPrf(value);
   }

   @Override
   public void setSteerPos(int value) {
      this.current.setSteerPos(value);
   }

   @Override
   public void setFocusPos(int value) {
      this.current.setFocusPos(value);
   }

   @Override
   public void setAngle(int value) {
      this.current.setAngle(value);
   }

   @Override
   public void setLineStep(int value) {
      this.current.setLineStep(value);
   }

   @Override
   public void setGainAmount(int value) {
      this.current.setGainAmount(value);
   }

   @Override
   public int getDepthIndex() {
      return this.current.getDepthIndex();
   }

   @Override
   public void setDepthIndex(int value) {
      this.current.setDepthIndex(value);
   }

   @Override
   public int getDepthMode() {
      return this.current.getDepthMode();
   }

   @Override
   public void setDepthMode(int value) {
      this.current.setDepthMode(value);
   }

   @Override
   public int getLineLimit() {
      return this.current.getLineLimit();
   }

   @Override
   public void setLineLimit(int value) {
      this.current.setLineLimit(value);
   }

   @Override
   public int getSampleOffset() {
      return this.current.getSampleOffset();
   }

   @Override
   public void setSampleOffset(int value) {
      this.current.setSampleOffset(value);
   }

   @Override
   public int getDynamicRange() {
      return this.current.getDynamicRange();
   }

   @Override
   public void setDynamicRange(int value) {
      this.current.setDynamicRange(value);
   }

   @Override
   public int getFrameRate() {
      return this.current.getFrameRate();
   }

   @Override
   public void setFrameRate(int value) {
      this.current.setFrameRate(value);
   }

   @Override
   public int getGain() {
      return this.current.getGain();
   }

   @Override
   public void setGain(int value) {
      this.current.setGain(value);
   }

   @Override
   public int getHarmonicIndex() {
      return this.current.getHarmonicIndex();
   }

   @Override
   public void setHarmonicIndex(int value) {
      this.current.setHarmonicIndex(value);
   }

   @Override
   public int getPrf() {
      return this.current.getPrf();
   }

   @Override
   public float getFocusDepth(int index) {
      return this.current.getFocusDepth(index);
   }

   @Override
   public int getSteerPos() {
      return this.current.getSteerPos();
   }

   @Override
   public int getFocusPos() {
      return this.current.getFocusPos();
   }

   @Override
   public int getLineStart(int index) {
      return this.current.getLineStart(index);
   }

   @Override
   public int getAngle() {
      return this.current.getAngle();
   }

   @Override
   public int getLineEnd(int index) {
      return this.current.getLineEnd(index);
   }

   @Override
   public float getAngleAt(int index) {
      return this.current.getAngleAt(index);
   }

   @Override
   public int getLineStep() {
      return this.current.getLineStep();
   }

   @Override
   public int getGainAmount() {
      return this.current.getGainAmount();
   }

   @Override
   public int getColorIndex(int index) {
      return this.current.getColorIndex(index);
   }

   /**
    * Sample getters read whichever model selectMode last chose, so their values change when the
    * mode is switched.
    */
   @Override
   public int getSampleDepth() {
      return this.current.getSampleDepth();
   }

   @Override
   public int getSampleAt(int index) {
      return this.current.getSampleAt(index);
   }

   @Override
   public int getSampleStep() {
      return this.current.getSampleStep();
   }
}
