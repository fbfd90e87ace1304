/*
 * Reassembles image frames from a byte stream made of 525-byte packets. parseFrame appends each
 * incoming chunk to a staging buffer sized for five frames and resynchronises on an 8-byte marker.
 * It reads frame and line numbers from bytes 8 and 9 and copies the 512 bytes from offset 10 of
 * each in-order packet into lineData. Its return value is 1 at the first line of a frame and 2 or
 * 3 when a frame is complete. The caller then takes copies of the main and extra lines with
 * getLineData and getSecondaryData, optionally flipped or smoothed.
 */
package com.mimero.imaging;

import android.util.Log;

import java.util.Date;

public class FramePacketBuffer {
	protected byte[] buffer;

	protected int lineIndex = 0;

	protected byte[] lineData;

	protected byte[] secondaryData;

	protected byte frameTag;

	protected int currentFrame = 0;

	protected int bufferCapacity;

	protected int bufferLength;// byte count

	protected int lineCount;
	protected int extraLineCount;

	protected int lineBytes;

	protected int frameFormat;

	protected Date frameTime;

	protected boolean reverseLines;

	protected boolean smoothLines;

	protected FramePacketBuffer() {
	}

	public FramePacketBuffer(int lineCount, int extraLineCount) {
		this.lineCount = lineCount;
		this.extraLineCount = extraLineCount;
		this.bufferLength = 0;

		// buffer size: five frames
		bufferCapacity = (lineCount + extraLineCount) * 512 * 5;

		// allocate temporary packet buffer
		buffer = new byte[bufferCapacity];

		lineBytes = (lineCount + extraLineCount) * 512;
		lineData = new byte[lineBytes];
		secondaryData = new byte[lineBytes];
	}


	/**
	 * frameFormat 1 selects a 12-bit line number that takes its high bits from byte 8; any other
	 * value uses byte 9 alone.
	 */
	public FramePacketBuffer(int lines, int extra, int frameFormat) {
		this.lineCount = lines;
		this.extraLineCount = extra;
		this.bufferLength = 0;

		// buffer size: five frames
		this.bufferCapacity = (lines + extra) * 512 * 5;

		// allocate temporary packet buffer
		this.buffer = new byte[bufferCapacity];

		this.lineBytes = (lines + extra) * 512;
		this.lineData = new byte[lineBytes];
		this.secondaryData = new byte[lineBytes];

		this.frameFormat = frameFormat;
	}

	public byte getFrameTag() {
		return this.frameTag;
	}

	public int parseFrame(byte[] srcData) {
		// A chunk that would fill the buffer to capacity or beyond is dropped whole, and nothing
		// buffered is processed on this call.
		if (srcData.length + bufferLength >= this.bufferCapacity) {
			Log.d("PKG", "Package: ERR 0");
			return 0;
		}

		System.arraycopy(srcData, 0, buffer, bufferLength, srcData.length);
		bufferLength += srcData.length;

		// Each pass consumes at most one packet or one run of skipped bytes, then loops while a
		// full 525-byte packet may remain.
		while (bufferLength >= 525) {

			// find head
			boolean foundHead = false;
			int header_size = 0;
			for (header_size=0; header_size <= bufferLength -8; header_size++) {
				if (buffer[header_size + 0] == (byte) 0x5A
						&& buffer[header_size + 1] == (byte) 0xA5
						&& buffer[header_size + 2] == (byte) 0xFF
						&& buffer[header_size + 3] == (byte) 0x00
						&& buffer[header_size + 4] == (byte) 0x5A
						&& buffer[header_size + 5] == (byte) 0xA5
						&& buffer[header_size + 6] == (byte) 0xFF
						&& buffer[header_size + 7] == (byte) 0x00) {
					foundHead = true;
					break;
				}
			}

			if (foundHead) {
				if (header_size > 0) {
					bufferLength -= header_size;
					for (int i = 0; i < bufferLength; i++) {
						buffer[i] = buffer[i + header_size];
					}
					Log.d("PKG", "Drop data in finding head SUCCESS: " + header_size);
				}
			}else{
				// just drop it out.
				bufferLength -= header_size;
				for (int i = 0; i < bufferLength; i++) {
					buffer[i] = buffer[i + header_size];
				}
				Log.d("PKG", "Drop data in finding head FAILED: " + header_size);
			}

			// not enough data in buffer
			if (bufferLength < 525) {
				return 0;
			}

            int frameIndex = buffer[8] & 0xff;
            int lineIndex = buffer[9] & 0xff;

            if (frameFormat == 1) {
                lineIndex = (lineIndex & 0xff) | ((frameIndex & 0x0f) << 8);
                frameIndex = frameIndex & 0xf0;
            }

            if ((this.lineIndex != lineIndex) || (currentFrame != frameIndex)) {
                if (extraLineCount > 0) {
                    if (this.lineIndex >= lineCount + extraLineCount) {
                        this.lineIndex = 0;
                        currentFrame = frameIndex;
                        return 3;
                    } else if (this.lineIndex >= lineCount) {
                        this.lineIndex = 0;
                        currentFrame = frameIndex;
                        return 2;
                    }

                } else {
                    if (this.lineIndex >= lineCount) {
                        this.lineIndex = 0;
                        currentFrame = frameIndex;
                        return 2;
                    }
                }
            }

            // Any line-0 packet restarts collection at that frame, abandoning a partly collected
            // one.
            if (lineIndex == 0) {
                this.lineIndex = 0;
                currentFrame = frameIndex;
            }


			// A packet that does not match the expected frame and line is discarded one packet at
			// a time until the sequence lines up again.
			if (currentFrame != frameIndex) {// drop data for error frame
				Log.d("PKG", "Drop data for frame error: " +
						"NEED: " + currentFrame + "  CUR: " + frameIndex);
				bufferLength -= 525;
				for (int i = 0; i < bufferLength; i++) {
					buffer[i] = buffer[i + 525];
				}
			} else if (this.lineIndex != lineIndex) {// drop data for error packet
				Log.d("PKG", "Drop data for line error : " +
						"NEED:" + this.lineIndex + "  CUR: " + lineIndex);
				bufferLength -= 525;
				for (int i = 0; i < bufferLength; i++) {
					buffer[i] = buffer[i + 525];
				}
			} else if (currentFrame == frameIndex && this.lineIndex == lineIndex) {

				// Line numbers beyond lineData's capacity still advance the count but are not
				// written.
				if (this.lineIndex < lineData.length / 512) {
					// Write Line data
					System.arraycopy(buffer, 10, lineData, this.lineIndex * 512, 512);
				}
				// drop the data from buffer
				bufferLength -= 525;
				for (int i = 0; i < bufferLength; i++) {
					buffer[i] = buffer[i + 525];
				}

				this.lineIndex++;

				// first line of a frame: remember its tag and time
				if (this.lineIndex == 1) {
					this.frameTag = (byte) (frameIndex & 0xff);
					this.frameTime = new Date();

					if (frameFormat == 1) {
						this.frameTag = (byte) (frameIndex & 0xf0);
					}

					return 1;
				}
			}
		}

		return 0;
	}


	public void setReverseLines(boolean reverseLines) {
		this.reverseLines = reverseLines;
	}

	/**
	 * Returns a new array whose row i is source row count-1-i; the source is left unchanged.
	 */
	protected byte[] flipLines(byte[] data, int count, int stride) {
		byte[] dest = new byte[count * stride];
		for (int i = 0; i < count; ++i) {
			System.arraycopy(data, i * stride, dest, (count-1-i) * stride, stride);
		}
		return dest;
	}

	public void setSmoothLines(boolean smoothLines) {
		this.smoothLines = smoothLines;
	}

	/**
	 * Always returns a new array of lineCount rows, taken from the start of lineData, so extra
	 * lines are excluded.
	 */
	public byte[] getLineData() {
		byte[] dest = new byte[lineCount * 512];
		System.arraycopy(lineData, 0, dest, 0, lineCount * 512);

		if( reverseLines ){
			dest = flipLines(dest, lineCount, 512);
		}

		if( smoothLines ){
			// Smoothing runs after any flip and reads from the unmodified copy in temp. Each row
			// except the last becomes the average of itself and the next row; for example 10 and
			// 21 give 15.
			byte[] temp = new byte[lineCount * 512];
			int offset = 0;
			System.arraycopy(dest, 0, temp, 0, lineCount * 512);
			for( int row = 0; row < lineCount -1; ++row ){
				for( int col = 0; col < 512; ++col ){
					int sum = (temp[row * 512 + col]&0xff) + (temp[row * 512 + col + 512]&0xff);
					sum /= 2;
					sum &= 0xff;
					dest[offset + row * 512 + col] = (byte)(sum);
				}
			}
		}

		return dest;
	}

	public byte[] getSecondaryData() {
		if (extraLineCount > 0) {
			byte[] dest = new byte[extraLineCount * 512];
			// Extra lines are stored after the main lines in lineData, so they start at byte
			// lineCount * 512.
			System.arraycopy(lineData, lineCount * 512, dest, 0, extraLineCount * 512);
			if( reverseLines ){
				dest = flipLines(dest, extraLineCount, 512);
			}
			return dest;
		} else {
			return null;
		}
	}
	/**
	 * Same bytes as getSecondaryData but never flipped; returns null when there are no extra
	 * lines.
	 */
	public byte[] getRawSecondaryData() {
		if (extraLineCount > 0) {
			byte[] dest = new byte[extraLineCount * 512];
			System.arraycopy(lineData, lineCount * 512, dest, 0, extraLineCount * 512);
			return dest;
		}
		return null;
	}
}
