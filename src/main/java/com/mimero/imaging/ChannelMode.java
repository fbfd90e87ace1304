/*
 * Probe settings with an extra integer mode that picks a flag-parsing processor and is appended to
 * the model key, e.g. mode 1 turns key K into K_1.
 */
package com.mimero.imaging;

public class ChannelMode extends ProbeSettings {
   public int mode = 0;

   protected ChannelMode() {}

   public ChannelMode(String name) {
      super(name);
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   @Override
   public BaseProcessor createProcessor() {
      BaseProcessor processor = new FlagPacketParser();
      processor.buffer = new FramePacketBuffer(this.imageSettings.zoomLevels, 0);
      processor.device = this;
      // device is assigned first because setOffset reads its zoom levels; the offset starts at the
      // middle line.
      processor.setOffset(this.imageSettings.zoomLevels / 2);
      return processor;
   }

   @Override
   public String getModelKey() {
      return super.getModelKey() + "_" + this.mode;
   }
}
