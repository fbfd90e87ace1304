/*
 * Tracks the device state reported in status blocks and builds four-byte command packets,
 * overriding the B-mode image's controls. parseHeader decodes the last 0xAB 0xBA block into power,
 * angle, step, flag, gain and depth, and tells the probe manager when power flips. Setters for
 * toggle, step and hold value turn a repeat of the last sent value into a different value and
 * queue the requested one, which nextFrame sends once a frame arrives. buildPacket counts down
 * activeHold and flagDelay before falling back to the reported power and step, and it drains
 * queued gain steps one per packet.
 */
package com.mimero.imaging;

//! generate command packets and parse status packets
public class ScanFrameCodec extends BModeImage 
{
    //! intercept frame packets to apply deferred state changes
    @Override
    protected byte[] nextFrame(int lines)
    {
        byte[] raw = super.nextFrame(lines);
        if (raw != null)
        {
            // Queued values are sent only when a frame arrives, so they wait through null polls.
            if (toggleDue)
            {    
                setToggle(pendingToggle);
                toggleDue = false;
            }
            if (stepDue)
            {    
                setStepValue(pendingStep);
                stepDue = false;
            }
            if (valueDue)
            {    
                setHoldValue(pendingValue);
                valueDue = false;
            }
        }
        return raw;
    }

    //! an unchanged value is sent as a different one first and restored on the next frame
    protected boolean toggleState;
    protected boolean pendingToggle;
    protected boolean toggleDue;
    @Override
    public void setToggle(boolean toggle)
    {
        // A repeat sends the opposite value now; e.g. toggleState false and setToggle(false) sends
        // true, then the next frame's setToggle(false) differs and sends false.
        if (toggle == toggleState)
        {
            toggleDue = true;
            pendingToggle = toggle;
            toggle = !toggle;
        }

        super.setToggle(toggle);
        toggleState = toggle;
    }

    protected int gainLevel;
    @Override
    public int getGainValue()
    {
        return gainLevel;
    }

    protected int depthLevel;
    @Override
    public int getDepthValue()
    {
        return depthLevel;
    }

    protected int repeatCount;
    protected int pendingValue;
    protected boolean valueDue;
    @Override
    public void setHoldValue(int value)    
    {
        // A repeat sends one more; e.g. repeatCount 3 and value 3 sends 4, then the next frame's
        // setHoldValue(3) sends 3.
        if (value == repeatCount)
        {
            valueDue = true;
            pendingValue = value;
            super.setHoldValue(++repeatCount);
        }
        else
        {
            super.setHoldValue(value);
            repeatCount = value;
        }
    }

    protected int stepCount;
    protected int pendingStep;
    protected boolean stepDue;
    @Override
    public void setStepValue(int value)
    {
        // A repeat sends one less, or 1 when the value is 0; e.g. 5 sends 4, and the next frame
        // restores 5.
        if (value == stepCount)
        {
            stepDue = true;
            pendingStep = value;
            if (value > 0)
                stepCount = value-1;
            else
                stepCount = 1;
            super.setStepValue(stepCount);
        }
        else
        {
            super.setStepValue(value);
            stepCount = value;
        }
    }

    protected boolean enabledFlag;
    protected int flagDelay;
    @Override
    public void setFlag(boolean flag)
    {
        // Holds the requested power state for 12 packets, after which buildPacket resyncs
        // pendingActive to the reported state; enabledFlag is untouched.
        pendingActive = flag;
        activeHold = 12;
    }
    @Override
    public boolean isFlagSet()
    {
        return enabledFlag;
    }
    
    @Override
    public boolean isActive()
    {
        return active;
    }
    @Override
    public void toggleActive()
    {
	    // Requests the opposite of the power state last reported by the device.
	    setFlag(!active);
    }
    
    @Override
    public void increaseGain()
    {
        // Queued steps; buildPacket sends one per packet.
        ++gainCount;
    }
    @Override
    public void decreaseGain()
    {
        --gainCount;
    }
    @Override
    public void setGain(int value)
    {
    }
    
    @Override
    public int getStep()
    {
        return step;
    }
    @Override
    public void stepUp()
    {
        // Steps from the reported step, not from the stepCode being sent.
        setStep(step+1);
    }
    @Override
    public void stepDown()
    {
        setStep(step-1);
    }
    @Override
    public void setStep(int value)
    {
        // Clamps to 0..3, the two bits the packet carries, and keeps it for 12 packets before
        // buildPacket resyncs to the reported step.
        if (value < 0)
            value = 0;
        else if (value > 3)
            value = 3;
        stepCode = value;
        flagDelay = 12;
    }
    
    @Override
    public int getAngle()
    {
        // depthCode is the 30..105 value decoded by parseHeader.
        return depthCode;
    }

    //! parse the last status block marked 0xAB 0xBA
    @Override
    public void parseHeader(byte[] header)
    {
        boolean prevActive = active;
	    
        // Headers under 12 bytes leave the state unchanged, but the power notification check still
        // runs.
        if (header.length >= 12)
        {
            // The search starts 12 bytes before the end and runs backward, so the last marker wins
            // and bytes index+2..index+8 are always inside the array.
            int index = header.length-12;
            boolean found = false;
            for ( ; index>=0; index--)
            {
                if ((header[index] & 0xff) == 0xAB && (header[index+1] & 0xff) == 0xBA)
                {
                    found = true;
                    break;
                }
            }
            
            if (!found)
                index = 0;
            
            if (found)
            {
                if ((header[index+2] & 0x80) != 0)
                    active = true;
                else
                    active = false;
                
                // 0..126 maps onto 30..105
                double value = header[index+4] & 0x7f;
                // e.g. 63 gives 63/126*75+30 = 67.5, stored as 67.
                depthCode = (int)(value / 126.0 * 75.0 + 30.0);
                step = header[index+5] & 0x03;
    	        if ((header[index+6] & 0xff) != 0)
	                enabledFlag = true;
	            else
	                enabledFlag = false;
	                
                gainLevel = header[index+7] & 0xff;
                depthLevel = header[index+8] & 0xff;
            }
        }
        
        // Notifies only on a change in the reported power state.
        if (prevActive != active && probeManager != null)
            probeManager.notifyPowerState(active);
    }

    @Override
    protected boolean shouldSend()
    {
        // Sends while the device reports power off, or while a power-off request is still held
        // (pendingActive false, activeHold above 0).
        return !active || !pendingActive && activeHold > 0;
    }

    @Override
    public void setActive(boolean flag)
    {
        // Only forwards the connection state; active changes only through parseHeader.
        if (probeManager != null)
            probeManager.notifyProbeConnected(flag);
    }

    @Override
    protected byte[] buildPacket(int lines)
    {
        byte flags = 0;
        byte sign = 0;
        byte[] header = new byte[4];
        
        // Packet marker bytes; byte 2 carries flags and step, and byte 3 carries gain.
        header[0] = (byte)0x5A;
        header[1] = (byte)0xA5; 
        header[2] = flags;
        header[3] = sign;
        
        // write power flag
        if (activeHold > 0)
            activeHold--;
        else
        {
	        // Once the hold runs out, the request follows the reported state, and bit 0x20 marks
	        // that resync.
	        pendingActive = active;
	        header[2] |= 0x20;
	    }
	    // Bit 0x80 requests power on.
	    if (pendingActive)
	        header[2] |= 0x80;
        
        // write step size
        if (flagDelay > 0)
            flagDelay--;
        else
            stepCode = step;
        header[2] |= stepCode & 0x03;
        
        // pending gain steps
        int value = 0;
        // One step per packet: 90 for up, 85 for down, 0 when none; e.g. gainCount 2 sends 90
        // twice and then 0.
        if (gainCount != 0)
        {
            if (gainCount > 0)
            {
                value = 90;
                gainCount--;
            }
            else
            {
                value = 85;
                gainCount++;
            }
        }
        
        value &= 0x7f;
        header[3] |= (byte)value;
        return header;
    }
}
