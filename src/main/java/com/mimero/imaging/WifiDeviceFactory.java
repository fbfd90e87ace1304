/*
 * A device model whose createProcessor builds a ProbeController fed by a FramePacketBuffer with
 * zoomLevels lines and no extra lines. The controller is linked back to this model, with its
 * offset at half that line count.
 */
package com.mimero.imaging;

public class WifiDeviceFactory extends ExamModel {

    protected WifiDeviceFactory() {
    }

    public WifiDeviceFactory(String config) {
        super(config);

    }

    @Override
    public BaseProcessor createProcessor() {
        // Each call creates a new controller, and each controller starts its own SocketManager.
        ProbeController pc = new ProbeController();
        pc.buffer = new FramePacketBuffer(this.imageSettings.zoomLevels, 0);
        pc.device = this;
        pc.setOffset(this.imageSettings.zoomLevels / 2);
        return pc;
    }
}
