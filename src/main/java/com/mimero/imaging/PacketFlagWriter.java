package com.mimero.imaging;

//! sets bit 0x10 in the third packet byte when enabled
public class PacketFlagWriter extends FrameFilterBase
{
    protected boolean enabled;
    public void setEnabled(boolean enable)
    {
        enabled = enable;
    }

    @Override
    protected byte[] buildPacket(int lineNum)
    {
        byte[] data = super.buildPacket(lineNum);
        // When enabled, the base packet needs at least three bytes. Its other bits are left as
        // built.
        if (enabled)
            data[2] |= 0x10;
        return data;
    }
    
}
