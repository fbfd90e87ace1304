/*
 * Runs the probe protocol on top of ColorDopplerParams. onStart creates a UsbTransport whose read
 * thread, on each cycle, asks buildPrfBuffer for a 512-byte control frame, sends it, reads the
 * answering frame and hands it to onPacketReceived. The running flag gates both sides, and
 * toggleFrozen and setRunning switch it and report the power state. buildPrfBuffer and
 * onPacketReceived share lastMode and pendingMode for the enhance cycle, and buildCurve fills the
 * 128-byte header that buildPrfBuffer copies into bytes 128 to 255 of every control frame.
 */
package com.mimero.imaging;

import android.util.Log;

import java.util.Date;

/**
 * Drives one scan: builds the 512-byte control buffer sent before each frame, then turns each
 * received packet into a ScanRecord for the probeManager.
 */
public class ScanDriver extends ColorDopplerParams {
    final int frameSize = 512;
    /**
     * Number of lines in the main image block; each line is frameSize bytes.
     */
    private int lineCount = 128;
    /**
     * Extra lines appended after the main block in modes other than 0 and 1.
     */
    private int lineCountExtra = 32;
    private UsbTransport transport = null;

    boolean running = false;

    /**
     * Held within 30 to 105 only by incIntensity and decIntensity; the start value 2 and
     * setSteerIndex bypass that range.
     */
    private  int txIntensity = 2;
    /**
     * Kept within 30 to 105 by every gain setter; getAngle returns this value.
     */
    private  int gain = 80;
    private byte[] header = new byte[128];
    private int lastMode = 0;
    /**
     * pendingMode is the enhance slot sent in the latest control frame, and lastMode is the slot
     * sent in the frame before it.
     */
    private int pendingMode = 0;

    @Override
    public void onStart() {
        if (transport == null) {
            transport = new UsbTransport(this);
        }
        transport.startReading();
    }

    @Override
    public void onStop() {
        if (transport != null) {
            transport.stopReading();
        }
    }

    @Override
    public void toggleFrozen() {
        // onStart must have created the transport before this runs.
        running = !running;
        transport.setStreamingFlag(running);
        onHeaderParsed(null);
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public void incIntensity() {
        if (txIntensity < 105)
            txIntensity ++;
    }

    @Override
    public void decIntensity() {
        if (txIntensity > 30)
            txIntensity --;
    }

    @Override
    public int getIntensity() {
        return txIntensity;
    }

    @Override
    public void applyToHardware(boolean forward) {
        Log.d("DRIVER", "----------------------onCoreConnection: " + forward);
        super.applyToHardware(forward);
    }

    @Override
    public void onPacketReceived(byte[] packet) {
        if (!running) return;

        int fill = 0;
        byte[] main = new byte[lineCount * frameSize];
        // packet must hold at least lineCount*512 bytes. With the defaults the main block is 65536
        // bytes, and an optional extra block of 16384 bytes may follow it.
        System.arraycopy(packet, 0, main, 0, main.length);
        fill += main.length;
        byte[] spare = null;
        if (packet.length > fill) {
            spare = new byte[lineCountExtra * frameSize];
            System.arraycopy(packet, fill, spare, 0, spare.length);
            fill += spare.length;
        }

        if (sigFilter != null) {
            main = sigFilter.reverseBlocks(main);
        }

        int mode = getTransmitMode();
        if (compressor != null) {
            boolean doEnhance = controlPacket.getEnhanceByte() != 0;
            if (doEnhance) {
                // lastMode holds the enhance slot of the control frame sent before the one that
                // produced this packet, because buildPrfBuffer shifts pendingMode into it.
                int prevStage = lastMode;
                int inputStage = getIntensity();
                main = compressor.decompress(main, prevStage, inputStage);
            }
            if (main == null) return;
        }

        if (mode == 7) {
            AudioPlayer.getInstance().setEnabled(true);
        } else {
            AudioPlayer.getInstance().setEnabled(false);
        }


        ScanRecord rec;
        // Modes 0 and 1 use only the main block, so a packet that still carries the extra block is
        // dropped. Other modes need that block and pick a builder by transmit mode.
        if (mode == 0 || mode == 1) {
            if (spare != null) {
                return;
            }
            rec = new ScanFrame();
        } else if (spare != null) {
            if (5 == getTransmitMode()) {
                rec = buildColorPacket(spare);
            } else if (6 == getTransmitMode()) {
                rec = buildPowerPacket(spare);
            } else if (7 == getTransmitMode()) {
                rec = buildHeader(spare);
            } else {
                assert false;
                return;
            }
        } else {
            return;
        }

        ExamModel exam = ((ImageGeometry)device).getActiveExam();
        if (exam == null) exam = device;

        rec.timestamp = new Date();
        rec.info = exam;

        // index carries the intensity and count carries the getAngle() value, which here is the
        // gain.
        rec.index = getIntensity();
        rec.count = getAngle();
        ((ScanFrame) rec).lineAngle = getLineAngle();
        ((ScanFrame) rec).lineDepth = getLineDepth();
        ((ScanFrame) rec).beamCount = getBeamCount();
        ((ScanFrame) rec).beamSpacing = getBeamSpacing();

        ExamModel.ImageSettings img_settings = exam.imageSettings;
        if (img_settings.zoomLevels <= 0 || img_settings.gainLevels <= 0)
            return;
        // The main block must exactly fill the exam's zoomLevels × gainLevels grid, for example
        // 128 × 512 for a 65536-byte block; any other size drops the frame.
        int pixcnt = img_settings.zoomLevels * img_settings.gainLevels;
        if (pixcnt != main.length) {
            return;
        }
        ImageEnhancer enhancer = ImageEnhancer.getInstance();
        enhancer.setLevel(((ScanFrame) rec).beamSpacing);
        enhancer.setMode(getEnhanceLevel());
        main = enhancer.enhance(main, img_settings.zoomLevels, img_settings.gainLevels);

        rec.payload = main;

        // In state 1 the record is wrapped with the time index and dropped if wrapping returns
        // null.
        if (state == 1) {
            rec = ScanFrame3.wrap(rec, getTimeIndex());
            if (rec == null) return;
            if (probeManager == null) return;
        }

        if (probeManager == null) return;
        probeManager.notifyEvent(rec);
    }


    @Override
    public void setGain(int progress) {
        // Out-of-range values are ignored rather than clamped, but the log line is still written.
        if (progress >= 30 && progress <= 105) {
            this.gain = progress;
        }

        Log.d("DRIVER", "SET Gain");
    }

    @Override
    public void setSteerIndex(int txLevel) {
        // Sets the intensity directly, without enforcing the 30 to 105 range.
        txIntensity = txLevel;
    }

    @Override
    public void increaseGain() {
        if (gain < 105) {
            gain++;
        }
        Log.d("DRIVER", "inc Gain");
    }

    @Override
    public void setRunning(boolean en) {
        running = en;
        transport.setStreamingFlag(running);
        onHeaderParsed(null);
    }

    @Override
    public int getAngle() {
        return gain;
    }


    @Override
    public void decreaseGain() {
        if (gain > 30) {
            gain--;
        }
        Log.d("DRIVER", "dec Gain");
    }

    @Override
    public void onHeaderParsed(byte[] header) {
        // Reports the current running flag to probeManager when one is attached.
        if (probeManager != null) {
            probeManager.notifyPowerState(running);
        }
    }

    @Override
    public void buildCurve(int realGain, int tempGain) {
        super.buildCurve(realGain, tempGain);

        // Interpolates 7 segments of 18 points between Constants2.curvePoints[0..7], giving 126
        // values clamped to 0..255; the last two slots repeat curvePoints[7]. A segment with y0 =
        // 0 and y1 = 36 yields 0, 2, 4, ..., 34.
        float[] levels = new float[128];
        int pix = 0;
        for (int seg = 0; seg < 7; seg++) {
            float y0 = Constants2.curvePoints[seg];
            float y1 = Constants2.curvePoints[seg + 1];
            float dy = (y1 - y0)/18.0f;
            for (int i = 0; i < 18; i++) {
                float y = y0 + i * dy;
                if (y > 255f) {
                    y = 255f;
                }
                else if (y < 0) {
                    y = 0;
                }
                levels[pix ++] = y;
            }
        }
        while (pix < levels.length)
            levels[pix ++] = Constants2.curvePoints[7];

        float[] alias = new float[128];
        // Two passes of a three-point moving average. alias holds the previous pass so that each
        // average uses unsmoothed neighbours, and the first and last values stay unchanged.
        for (int times = 0; times < 2; times++) {
            for (int i = 0; i < alias.length; i++)
                alias[i] = levels[i];
            for (int i = 1; i < alias.length-1; i++) {
                levels[i] = (alias[i-1] + alias[i] + alias[i+1])/3.0f;
            }
        }

        for (int i = 0; i < levels.length; i++) {
            header[i] = (byte) ((int) levels[i] & 0xFF);
        }
    }

    public void setLineCounts(int count1, int count2) {
        lineCount = count1;
        lineCountExtra = count2;
    }

    @Override
    public byte[] buildPrfBuffer(int index) {
        boolean bmode = false;
        int mode = this.getTransmitMode();
        if (mode == 0 || mode == 1) {
            bmode = true;
        }

        // The read thread calls readFrame right after sending this buffer, so the line count set
        // here sizes the answering frame. Modes 0 and 1 use lineCount lines at a 30 ms poll; other
        // modes use lineCount + lineCountExtra lines at 80 ms.
        if (bmode) {
            transport.setLineBuffer(lineCount);
            transport.setPollPeriod(30);
        } else {
            transport.setLineBuffer(lineCount + lineCountExtra);
            transport.setPollPeriod(80);
        }

        byte[] prf = new byte[frameSize];
        prf[0] = (byte) 0x55;
        prf[1] = (byte) 0xaa;
        if (isActive()) {
            prf[2] = (byte)0x01;
        } else {
            prf[2] = (byte)0x00;
        }

        int value = this.getIntensity();
        prf[3] = (byte) (value & 0x0ff);

        // Maps gain 30..105 onto 0..127 with rounding; gain 80 gives (50/75)*127 + 0.5 = 85.17,
        // which is sent as 85.
        value = Math.max(Math.min(getAngle(), 105), 30);
        float valuef = (value - 30)/75.0f;
        value = (int) (valuef * 127.0f + 0.5f);
        value = Math.max(Math.min(value, 127), 0);
        prf[4] = (byte) (value & 0x0ff);

        prf[5] = (byte) 0;
        prf[6] = (byte) 0;
        prf[7] = (byte) 0;

        // Bytes 8 to 18 carry the controlPacket settings after another 0x55 0xaa pair.
        prf[8] = (byte) 0x55;
        prf[9] = (byte) 0xaa;
        prf[10] = (byte) controlPacket.getGainByte();

        prf[11] = (byte) 0;
        value = controlPacket.getFocusByte();
        prf[12] = (byte)(value & 0x0ff);
        prf[13] = controlPacket.getDynamicByte();
        prf[14] = controlPacket.getEnhanceByte();
        prf[15] = controlPacket.getHarmonicByte();

        prf[16] = controlPacket.getLineHigh();
        prf[17] = controlPacket.getLineLow();

        prf[18] = controlPacket.getModeByte();

        // index comes from the read thread's cycle counter. index%3 picks slot 0, 1 or 2, sent as
        // level 0, 1 or 3. For index 5 the slot is 2 and byte 19 is 3, while lastMode takes the
        // slot of the previous call.
        if (controlPacket.getEnhanceByte() != 0) {
            byte[] levels = {0, 1, 3};
            int usage = index%3;
            int level = levels[usage];
            prf[19] = (byte) level;
            lastMode = pendingMode;
            pendingMode = usage; ((ImageGeometry) device).setGainAmount(usage);
        } else {
            prf[19] = 0;
            lastMode = 0;
        }

        prf[20] = (byte) 0x00;
        prf[21] = (byte) 0x00;
        prf[22] = (byte) 0x00;
        prf[23] = (byte) 0x00;

        // Bytes 60 to 63 repeat one type code: 0 for state 0 or 1, 2 for state 7, and 1 otherwise.
        int type = 1;
        if (state == 0 || state == 1) {
            type = 0;
        } else if (state == 7) {
            type = 2;
        }

        prf[60] = (byte) type;
        prf[61] = (byte) type;
        prf[62] = (byte) type;
        prf[63] = (byte) type;

        // Bytes 32 to 43 hold the colour settings, with the harmonic byte offset by 30.
        prf[32] = (byte) 0x55;
        prf[33] = (byte) 0xaa;
        prf[34] = (byte) colorStore.getGainByte();
        prf[35] = (byte) colorStore.getFocusByte();
        prf[36] = (byte) colorStore.getDepthByte();
        prf[37] = (byte) colorStore.getDynamicByte();
        prf[38] = (byte) colorStore.getEnhanceByte();
        prf[39] = (byte) (colorStore.getHarmonicByte() + 30);
        prf[40] = (byte) colorStore.getModeByte();
        prf[41] = (byte) colorStore.getFlagByte();
        prf[42] = (byte) colorStore.getLineHigh();
        prf[43] = (byte) colorStore.getLineLow();

        // Bytes 64 to 73 hold the bdStore settings, with power offset by 30.
        prf[64] = (byte) 0x55;
        prf[65] = (byte) 0xaa;
        prf[66] = (byte) bdStore.getModeCode();
        prf[67] = (byte) bdStore.getTxCode();
        prf[68] = (byte) bdStore.getRxCode();
        prf[69] = (byte) bdStore.getFrequency();
        prf[70] = (byte) bdStore.getDrawRate();
        prf[71] = (byte) bdStore.getGain();
        prf[72] = (byte) (bdStore.getPower() + 30);
        prf[73] = (byte) bdStore.getFocus();

        // Bytes 128 to 255 carry the curve from buildCurve; every byte not written here stays
        // zero.
        for (int i = 0; i < 128; i++) {
            prf[2*64 + i] = header[i];
        }
        return prf;
    }
}
