/*
 * Probe settings whose processor is a ScanFrameCodec with a FramePacketBuffer sized by the zoom
 * level count. Its offset is half that count, e.g. 10 levels give offset 5.
 */
package com.mimero.imaging;

public class ScanBufferProbe extends ProbeSettings
{
    protected ScanBufferProbe()
    {
    }

    public ScanBufferProbe(String modelName)
    {
        super(modelName);
    }

    @Override
    public BaseProcessor createProcessor()
    {
        BaseProcessor processor = new ScanFrameCodec();
        processor.buffer = new FramePacketBuffer(imageSettings.zoomLevels, 0);
        processor.device = this;   
        processor.setOffset(imageSettings.zoomLevels/2);
        return processor;
    }
}
