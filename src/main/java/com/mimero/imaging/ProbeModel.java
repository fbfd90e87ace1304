/*
 * Probe settings whose processor is a ProbeSettings2 fed by a FramePacketBuffer with reversed,
 * smoothed lines, sized from imageSettings.zoomLevels.
 */
package com.mimero.imaging;

public class ProbeModel extends ProbeSettings {

    protected ProbeModel() {

    }

    public ProbeModel(String serial) {
        super(serial);
    }

    @Override
    public BaseProcessor createProcessor() {

        BaseProcessor model = new ProbeSettings2();
        int w = imageSettings.zoomLevels;
        FramePacketBuffer buffer = new FramePacketBuffer(w, 0);
        buffer.setReverseLines(true);
        buffer.setSmoothLines(true);
        model.buffer = buffer;
        model.device = this;
        // Offset is half that width, rounded down by integer division; for example, 7 gives 3.
        model.setOffset(w/2);

        return model;
    }
}
