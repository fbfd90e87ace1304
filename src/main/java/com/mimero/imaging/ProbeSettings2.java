/*
 * Keeps the probe state decoded from incoming status frames and turns requested changes into
 * 4-byte command frames. Setters only record a command code, a level, a freeze flag and a pending
 * mark. buildFrame then emits frames while pending holds and counts down holdCount, so a freeze
 * change repeats across several frames. parseFrame updates the values read back from the device
 * and reports freeze and status changes through probeManager. A dynamic range or harmonic request
 * that repeats the last value sent is first sent as a different value, and readFrame replays the
 * requested one after the next frame.
 */
package com.mimero.imaging;

import org.json.JSONException;
import org.json.JSONObject;

public class ProbeSettings2 extends BModeImage {

    /**
     * Replay state for setDynamicRange: pendingDepth is the last value sent, and pendingValue is
     * the value to replay after the next frame.
     */
    protected int pendingValue;
    protected boolean hasPendingDepth;
    protected int pendingDepth;
    /**
     * frozen, level, inverted, depth and statusCode, and rawValue below, are assigned in this
     * class only by parseFrame.
     */
    protected boolean frozen;
    protected int level;
    protected boolean inverted;
    protected int depth;
    protected int statusCode;
    /**
     * Outgoing command state: pending gates buildFrame, commandMode supplies the level bits,
     * sendFlag the freeze bit, and commandCode a code sent once in the low 7 bits of byte 3.
     */
    protected boolean pending;
    protected int commandMode;
    protected boolean sendFlag;
    protected int commandCode; //primary code to send over the air
    /**
     * Frames left in which the requested freeze flag is repeated before buildFrame falls back to
     * the reported state.
     */
    protected int holdCount;
    protected boolean harmonicOn;
    protected boolean harmonicPending;
    protected boolean pendingHarmonic;
    protected int rawValue;


    @Override
    public void setModeHigh() {
        // When a command is already pending, its level and freeze flag are kept and only the code
        // changes.
        commandCode = 0x5a;
        if (!pending) {
            sendFlag = frozen;
            commandMode = level;
        }
        pending = true;
    }

    // Setting the current value again sends value + 1 first; the requested value follows after the next frame
    @Override
    public void setDynamicRange(int value) {
        // Example: with 5 last sent, setDynamicRange(5) sends 6 and stores 5. The next frame read
        // calls setDynamicRange(5) again, which now differs from 6 and is sent.
        if (value != pendingDepth) {
            super.setDynamicRange(value);
            pendingDepth = value;
        } else {
            hasPendingDepth = true;
            pendingValue = value;
            super.setDynamicRange(value + 1);
            pendingDepth = value + 1;
        }
    }

    @Override
    protected byte[] readFrame(int index) {
        byte[] data = super.readFrame(index);
        // Replays happen only after a frame was actually read; a null read leaves them waiting.
        if (data != null) {
            // re-send values that were changed only to force an update
            if (harmonicPending) {
                setHarmonic(pendingHarmonic);
                harmonicPending = false;
            }
            if (hasPendingDepth) {
                setDynamicRange(pendingValue);
                hasPendingDepth = false;
            }
        }
        return data;
    }

    @Override
    public void toggleFrozen() {
        setFrozen(!frozen);
    }

    @Override
    public boolean isFrozen() {
        return frozen;
    }

    @Override
    public void increaseLevel() {
        int lvl = level;
        // Steps from the level the device last reported, within 0 to 3, so presses made before the
        // next status frame request the same level again.
        if (lvl < 3) {
            setZoomLevel(lvl + 1);
        }
    }

    @Override
    public void decreaseLevel() {
        int lvl = level;
        if (lvl > 0) {
            setZoomLevel(lvl - 1);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getRoundedValue() {
            // Integer division rounds down to a multiple of ten; for example, 57 gives 50.
            return 10*(rawValue/10);
    }

    @Override
    public boolean isInverted() {
        return inverted;
    }

    @Override
    public boolean hasPendingWrite() {
        // True while not frozen, or while a requested unfreeze is still being repeated.
        return !frozen || (!sendFlag && holdCount > 0);
    }

    @Override
    public void loadFromJson(JSONObject jsonPatch) {

        try {
            getDepth();

            // Each key is read as a string and parsed. A non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            if (!jsonPatch.isNull("gain")) {
                setGain(Integer.parseInt(jsonPatch.getString("gain")));
            }
            if (!jsonPatch.isNull("harmonic")) {
                boolean invert = false;
                if (Integer.parseInt(jsonPatch.getString("harmonic")) == 1) {
                    invert = true;
                }
                // Compares the request with the inverted state the device reported, and calls
                // setHarmonic only when they differ.
                if (isInverted() != invert) {
                    setHarmonic(invert);
                }
            }
            if (!jsonPatch.isNull("dr")) {
                setDynamicRange(Integer.parseInt(jsonPatch.getString("dr")));
            }
            if (!jsonPatch.isNull("enhance")) {
                setEnhance(Integer.parseInt(jsonPatch.getString("enhance")));
            }
            if (!jsonPatch.isNull("focus")) {
                setFocus(Integer.parseInt(jsonPatch.getString("focus")));
            }
            if (!jsonPatch.isNull("zoom")) {
                setZoomLevel(Integer.parseInt(jsonPatch.getString("zoom")));

            }
        }
        catch (JSONException e) {
                e.printStackTrace();
        }
    }

    @Override
    public void setGain(int i) {
    }

    @Override
    public void setZoomLevel(int i) {
        // Levels outside 0 to 3 are ignored. The level always replaces commandMode, but a code set
        // by a still-pending mode command is kept.
        if (i >= 0 && i <= 3) {
            commandMode = i;
            if (!pending) {
                sendFlag = frozen;
                commandCode = 0; //no primary code to send
            }
            pending = true;
        }
    }

    @Override
    public void setFrozen(boolean b) {
        sendFlag = b;
        holdCount = 8;
        if (!pending) {
            commandCode = 0; //no primary code to send
            commandMode = level;
            pending = true;
        }

    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public void setModeLow() {
        commandCode = 0x55;
        if (!pending) {
            sendFlag = frozen;
            commandMode = level;
        }
        pending = true;
    }

    // Setting the current state again sends the opposite state first; the requested state follows after the next frame
    @Override
    public void setHarmonic(boolean i) {
        // Example: with harmonicOn true, setHarmonic(true) sends false first; the next frame read
        // replays true, which now differs and is sent.
        if (i != harmonicOn) {
            super.setHarmonic(i);
            harmonicOn = i;
        } else {
            harmonicPending = true;
            pendingHarmonic = i;
            super.setHarmonic(!harmonicOn);
            harmonicOn = !harmonicOn;
        }
    }

    @Override
    public void parseFrame(byte[] packet) {
        boolean prevState = frozen;
        int prevStatus = statusCode;

        boolean ok = false;
        int len = packet.length;

        // search backwards for the 0xAB 0xBA frame header
        int i = len-12;
        // The search starts at len-12 so that at least 12 bytes follow the header, covering
        // indices up to 7 read below. A packet shorter than 12 bytes is never decoded.
        while (i>=0) {
            if (packet[i] == (byte)0xAB) {
                if (packet[i+1] == (byte)0xBA) {
                    ok = true;
                    break;
                }
            }
            i--;
        }

        if (ok) {
            // The copy starts at the last header found, so any data before it is dropped.
            len -= i;
            byte[] packet_dest = new byte[len];
            for (int j=0; j<len; j++) {
                packet_dest[j] = packet[i+j];
            }
            packet = packet_dest;
        }

        if (ok) {
            if ((packet[2] & 0x80) !=0) {
                frozen = true;
            } else {
                frozen = false;
            }


            // Maps the low 6 bits from 0..63 onto 30..105 with rounding: 21 gives 30 + 25 + 0.5,
            // which truncates to 55, and 63 gives 105.
            depth = (int) (30+(75*((float)(packet[4]&63))/63.0 + 0.50));
            level = packet[5]&3;
            if (packet[6] !=0) {
                inverted = true;
            } else {
                inverted = false;
            }
            rawValue = packet[7]&255;
            statusCode = packet[3]&255;
        }

        // When no header was found, the values stay unchanged, so neither notification fires.
        if (prevState != frozen) {
            notifyFreeze(frozen);
            if (probeManager != null) {
                probeManager.notifyPowerState(frozen);
            }
        }

        if (prevStatus != statusCode) {
            if (probeManager != null) {
                probeManager.notifyDepth(statusCode);
            }

        }
    }

    @Override
    public byte[] buildFrame(int index) {
        // Example after setFrozen(true): eight calls send the freeze bit and count holdCount down
        // to 0. The ninth clears pending and sends the frozen state the device reported. Later
        // calls return null until another setter runs.
        if (!pending) {
            return null;
        }

        if (holdCount <= 0) {
            pending = false;
        }

        // Header bytes 0x5A 0xA5. Byte 2 gets the freeze bit in bit 7 and the level in bits 0-1;
        // byte 3 gets the command code.
        byte[] msg = {90, -91, 0, 0};

        if (holdCount > 0) {
            holdCount--;
        } else {
            sendFlag = frozen;
        }

        if (sendFlag) {
                msg[2] = (byte)((byte)(1 << 7) | msg[2]);
        }
    //level
        msg[2] = (byte)((byte)(commandMode & 3) | msg[2]);
    //push code
        msg[3] = (byte)(((byte)(commandCode & 127)) | msg[3]);
        // The code goes out in one frame only; repeats during holdCount carry 0 in byte 3.
        if (commandCode != 0) {
            commandCode = 0;
        }

        return msg;
    }
}
