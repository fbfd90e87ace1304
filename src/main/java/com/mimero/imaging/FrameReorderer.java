/*
 * Rearranges raw byte buffers in two ways, each switched on by its own flag. reverseBlocks mirrors
 * the order of fixed-size blocks. extractLines builds a shorter buffer from whole lines. When a
 * flag is off, or the sizes don't allow the operation, the method returns the input array itself
 * rather than a new one.
 */
package com.mimero.imaging;

//! reorders fixed size blocks and lines of raw data
public class FrameReorderer
{
    protected boolean flipEnabled = false;
    protected boolean cropEnabled = false;
    protected boolean halfRange = false;
    protected int blockSize = 512;
    protected int lineSize = 256;

    //! reverse the order of whole blocks
    public byte[] reverseBlocks(byte[] raw)
    {
        if (!flipEnabled)
            return raw;
        
        if (raw == null)
            return null;
        if (raw.length <= blockSize)
            return raw;

        // Trailing bytes past the last whole block stay zero in the result; e.g. 1300 bytes with
        // 512-byte blocks gives count 2, and bytes 1024..1299 are not copied.
        int count = raw.length / blockSize;
        byte[] data = new byte[raw.length];
        for (int b=0; b<count; b++)
            System.arraycopy(raw, b*blockSize, data, (count-1-b)*blockSize, blockSize);
        return data;
    }

    //! reverse the order of lines first..last, length is last-first+1
    public byte[] extractLines(byte[] raw, int firstLine, int lastLine)
    {
        if (!cropEnabled)
            return raw;

        int count = raw.length / lineSize;
        if (halfRange)
        {
            firstLine /= 2;
            lastLine /= 2;
        }
        int length = lastLine - firstLine + 1;
        if (length <= 0 || count < length)
            return raw;

        byte[] data = new byte[length * lineSize];
        // Only the line count comes from firstLine and lastLine; output line l is input line
        // length-1-l, counted from the start of raw.
        for (int l=0; l<length; l++)
            System.arraycopy(raw, (length-1-l)*lineSize, data, l*lineSize, lineSize);
        return data;
    }
}
