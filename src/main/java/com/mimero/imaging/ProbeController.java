/*
 * Drives a probe through a SocketManager that the constructor creates and starts. Gain and focus
 * setters clamp their values, send a 4-byte control packet built by sendControlPacket and save the
 * value to the device model. Data packets pass through FramePacketBuffer, and each completed frame
 * is sent to probeManager as a ScanRecord. Status packets update the power, zoom and depth fields,
 * and a change in power state is reported.
 */
package com.mimero.imaging;

public class ProbeController extends BaseProcessor {
    protected SocketManager connection;
    protected int focus;
    protected int depth;
    protected int gain;
    protected int zoom;
    protected boolean frozen;
    protected boolean powerOn;
    protected int holdFrames;

    public ProbeController() {
        connection = new SocketManager(this);
        connection.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        connection.stop();
    }

    @Override
    public void toggleFrozen() {
        setFrozen(!powerOn);
    }

    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    @Override
    public void zoomIn() {
        // Starts from the zoom reported in the last status packet; setFocus clamps the result to
        // 0..3.
        setFocus(zoom+1);
    }

    @Override
    public void zoomOut() {
        setFocus(zoom-1);
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public void applyPower(boolean active) {
        // When power comes on, the model's saved gain and zoom are sent to the probe and it is
        // unfrozen; each of these three calls sends its own control packet.
        super.applyPower(active);
        if( active ){
            int gain = device.getGain();
            int zoom = device.getZoom();
            setGain(gain);
            setFocus(zoom);
            setFrozen(false);
        }
    }


    @Override
    public void onPacketReceived(byte[] data) {
        int useToSave = buffer.parseFrame(data);
        // Only codes 2 and 3 from parseFrame mean a complete frame; 0 and 1 produce nothing.
        if( useToSave >= 2 ) {
            ScanRecord record = new ScanRecord();

            record.timestamp = buffer.frameTime;
            record.info = device;
            record.payload = buffer.getLineData();
            record.index = getZoom();
            record.count = getDepth();

            // In state 1 the record is wrapped together with the current frame rate before it is
            // delivered.
            if( state == 1) {
                record = ScanFrame3.wrap(record, getFrameRate());
            }

            if( probeManager != null ) {
                probeManager.notifyEvent(record);
            }
        }
    }

    protected void sendControlPacket(boolean power) {
        // Create control packet
        byte[] data = new byte[4];
        // Layout: header bytes 0x5A 0xA5, byte 2 holding the power bit 0x80 and the low two bits
        // of focus, and byte 3 holding gain as 7 bits.
        data[0] = (byte) 0x5A;
        data[1] = (byte) 0xA5;
        data[2] = 0;
        data[3] = 0;
        if (power) {
            int con = 0x80;
            int con2 = data[2];
            data[2] = (byte) (con2 | con);
        }

        int focusVal = 0x03 & focus;
        int fv2 = data[2];
        int fv3 = fv2 | focusVal;
        data[2] = (byte) (fv3);

        // gain 30..105 mapped to 0..127
        int dv = (int) ((gain - 30) / 75.0 * 127.0 + 0.5) & 0x7f;
        int dv2 = data[3];
        int dv3 = dv2 | dv;


        data[3] = (byte) (dv3);

        connection.sendPacket(data);
    }

    @Override
    public void setGain(int gain) {
        if (gain > 105) {
            gain = 105;
        } else if (gain < 30) {
            gain = 30;
        }
        this.gain = gain;
        // The power bit comes from the last status packet, so changing gain does not change power.
        sendControlPacket(powerOn);
        device.setGain(this.gain);
    }


    @Override
    public void setFocus(int focus) {
        if (focus < 0) {
            focus = 0;
        } else if (focus > 3) {
            focus = 3;
        }
        this.focus = focus;
        sendControlPacket(powerOn);
        device.setZoom(this.focus);
    }

    @Override
    public void increaseGain() {
        if (gain < 105) {
            this.gain ++;
        }
        sendControlPacket(powerOn);
        device.setGain(this.gain);
    }


    @Override
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
        // Unlike the other setters, this one passes the frozen flag as the power bit, so freezing
        // sets 0x80 in the packet. holdFrames is reset to 8 each time.
        holdFrames = 8;
        sendControlPacket(this.frozen);
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public void decreaseGain() {
        if (gain > 30) {
            this.gain -- ;
        }
        sendControlPacket(powerOn);
        device.setGain(this.gain);
    }

    @Override
    public void onStatusReceived(byte[] data) {
        if( data.length >= 4 ) {
            if ((data[0] == 0x5A) && (data[1] == (byte) 0xA5)) {
                boolean powerBefore = powerOn;

                if ((data[2] & 0x80) != 0) {
                    powerOn = true;
                } else {
                    powerOn = false;
                }

                // Zoom takes the low two bits of byte 2, and depth reverses the gain mapping: byte
                // 3 value 85 gives 85 / 127 * 75 + 30.5 ≈ 80.7, which becomes 80.
                zoom = (0x03 & data[2]);

                depth = (int) ((data[3] & 0x7f) / 127.0 * 75.0 + 30.0 + 0.5);

                // Listeners are told only when the power bit changes, not on every status packet.
                if( powerBefore != powerOn ){
                    if( probeManager != null ){
                        probeManager.notifyPowerState(powerOn);
                    }
                }
            }
        }
    }

    @Override
    public void sendCommand(int value) {
        // Only commands 1..13 are sent. The packet uses header 0x5C 0xC5 and repeats the value in
        // bytes 2 and 3.
        if( value <= 0 || value > 13 ){
            return;
        }
        byte[] data = new byte[4];
        data[0] = (byte) 0x5c;
        data[1] = (byte) 0xc5;
        data[2] = (byte)value;
        data[3] = data[2];
        connection.sendPacket(data);
    }
}
