/*
 * Keeps a singleton rolling window of 128-byte scan lines that holds lineCount lines, where
 * lineCount is (maxLines / divisor) * multiplier and is 2000 by default. collectLines filters each
 * 96-line block, appends the accepted lines, evicts the oldest lines beyond lineCount and returns
 * the whole window as one array. setMaxLines and configure recompute lineCount and rebuild the
 * window only when it changes. setMaxLines also stops collecting for about a second through the
 * volatile resizing flag.
 */
package com.mimero.imaging;

import java.util.ArrayList;

/***
 * Collect raw scan lines of 128 samples into a fixed-size buffer
 */
public class ScanLineBuffer {
    private static ScanLineBuffer instance = new ScanLineBuffer();
    private int divisor = 8;
    private int multiplier = 4;
    private int lineCount = 2000;
    private int maxLines = 4000;
    private ArrayList<byte[]> lines = new ArrayList<>();
    private volatile boolean resizing = false;

    /**
     * Return the singleton instance
     * @return  instance
     */
    public static ScanLineBuffer getInstance() {
        return instance;
    }

    public void setMaxLines(int maxLines) {
        int oldlines = lineCount;
        this.maxLines = maxLines;
        // The division runs first. For example, maxLines 100 with the defaults gives (100 / 8) * 4
        // = 48, not 50.
        this.lineCount = (this.maxLines / divisor) * multiplier;
        if (oldlines == lineCount) return;

        // The flag is set before reset, so collectLines only returns the rebuilt window until the
        // thread below clears it.
        resizing = true;
        reset();
        // stop collecting for a second after the buffer was rebuilt
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resizing = false;
            }
        }.start();
    }

    public synchronized void configure(int linesDiv, int linesMult) {
        int oldlines = lineCount;
        this.divisor = linesDiv;
        this.multiplier = linesMult;
        this.lineCount = (this.maxLines / linesDiv) * linesMult;
        // Unlike setMaxLines, this does not pause collection after the rebuild.
        if (oldlines != lineCount) reset();
    }

    /***
     * add every scan line with fewer than 32 samples of 0xFF to the buffer;
     * the first accepted line is added five times
     * @param pixels    96 scan lines of 128 samples each
     * @return  buffered scan lines in one bytearray
     */
    public byte[] collectLines(byte[] pixels) {
        if (!resizing) {
            int clrThres = 0x20;
            int lineLen = 128;
            int lines = 96;
            boolean stand = false;
            for (int i=0; i<lines; i++) {
                int count = 0;
                int r = 0x0;

                for (int j=0; j<lineLen; j++) {
                    // A value of -1 is the byte 0xFF. A line is rejected as soon as 32 of its
                    // samples are 0xFF.
                    if (pixels[i*lineLen+j] == -1) {
                        count++;
                    }
                    if (count >= clrThres)
                        break;
                    // r reaches lineLen only if the loop gets to the last index without breaking.
                    // If the 32nd 0xFF falls on index 127, the break comes first and the line is
                    // rejected.
                    if (j >= lineLen-1)
                        r = lineLen;
                }

                if (r == lineLen) {
                    byte[] line = new byte[lineLen];
                    System.arraycopy(pixels, i*lineLen, line, 0, line.length);
                    this.lines.add(line);
                    if (this.lines.size() > lineCount)
                        this.lines.remove(0);

                    // stand is reset on each call, so the first accepted line in every block ends
                    // up in the window five times.
                    if (!stand) {
                        for (int j=0; j<4; j++) {
                            byte[] m = new byte[lineLen];
                            System.arraycopy(pixels, i*lineLen, m, 0, line.length);
                            this.lines.add(m);
                            if (this.lines.size() > lineCount)
                                this.lines.remove(0);
                        }
                        stand = true;
                    }
                }
            }
        }

        // The result is always lineCount * 128 bytes. Slots past lines.size() stay zero, for
        // example while the list is still empty before the first reset.
        byte[] ret = new byte[lineCount*128];
        for (int i=0; i<lines.size(); i++) {
            System.arraycopy(lines.get(i), 0, ret, i*128, 128);
        }

        return ret;
    }

    /**
     * reset the buffer
     */
    public void reset() {
        lines.clear();
        lineCount = (maxLines / divisor) * multiplier;
        // Fills the window with lineCount zero lines, so it starts full and new lines push the
        // zeros out.
        for (int i=0; i<lineCount; i++) {
            byte[] line = new byte[128];
            lines.add(line);
        }
    }
}
