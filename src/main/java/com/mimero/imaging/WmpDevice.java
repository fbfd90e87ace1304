/*
 * Sets up a model labelled WMP with fixed image settings: gain and zoom tables, a lookup curve,
 * sensitivity and divisors. It loads a set of exam entries from inline JSON. createProcessor
 * builds a disabled PacketFlagWriter fed by a FramePacketBuffer sized from zoomLevels.
 */
package com.mimero.imaging;

public class WmpDevice extends WmpModelBase {
    protected WmpDevice() {
    }

    public WmpDevice(String config) {
        super(config);
        setLabel("WMP");

        ExamModel.ImageSettings imgSettings = this.imageSettings;
        imgSettings.attenuation = 16.0F;
        imgSettings.sampleScale = 1.3962634F;
        imgSettings.enabled = false;
        imgSettings.depthScale = 0.0F;
        // In createProcessor this becomes the frame's line count: 128 lines of 512 bytes, a
        // 327680-byte staging buffer and an offset of 64.
        imgSettings.zoomLevels = 128;
        imgSettings.gainLevels = 512;
        imgSettings.gainTable[0] = 280;
        imgSettings.gainTable[1] = 392;
        imgSettings.gainTable[2] = 450;
        imgSettings.gainTable[3] = 512;
        imgSettings.zoomTable[0] = 100;
        imgSettings.zoomTable[1] = 140;
        imgSettings.zoomTable[2] = 160;
        imgSettings.zoomTable[3] = 180;
        imgSettings.lookupTable = CurveBuilder.getInstance().curve(-0.026, 1.0, 0.27450980392156865, 1.05);
        ExamModel.ImageSettings settings = this.imageSettings;
        settings.sensitivity = 2.222222E06F;
        // Because every divisor is 1, getFrequency returns the same value, about 0.351, for all
        // four indexes.
        settings.divisors[0] = 1;
        settings.divisors[1] = 1;
        settings.divisors[2] = 1;
        settings.divisors[3] = 1;

        // org.json accepts these single-quoted keys and strings. loadItems can replace this
        // default with a stored preset when the shared examType is not the default.
        this.loadItems("{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},'obstetric':{'gain':60,'zoom':2},'cardiac':{'gain':60,'zoom':2},'urology':{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}");
    }

    @Override
    public BaseProcessor createProcessor(){
        PacketFlagWriter pc = new PacketFlagWriter();
        // The writer is disabled before its buffer, device and offset are set, and each call
        // returns a new one.
        pc.setEnabled(false);
        pc.buffer = new FramePacketBuffer(this.imageSettings.zoomLevels, 0);
        pc.device = this;
        pc.setOffset(this.imageSettings.zoomLevels / 2);
        return pc;
    }

}
