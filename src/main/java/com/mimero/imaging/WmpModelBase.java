package com.mimero.imaging;

/**
 * Probe model of the WMP family; its processor sets the packet flag on the outgoing frames.
 */
public class WmpModelBase extends ExamModel {

    protected WmpModelBase() {
    }

    public WmpModelBase(String configName) {
        super(configName);
    }

    @Override
    public BaseProcessor createProcessor() {
        PacketFlagWriter pc = new PacketFlagWriter();
        pc.buffer = new FramePacketBuffer(this.imageSettings.zoomLevels, 0);
        pc.device = this;
        pc.setOffset(this.imageSettings.zoomLevels / 2);
        return pc;
    }
}
