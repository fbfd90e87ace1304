package com.mimero.imaging;

import android.util.Log;

/**
 * Holds scan parameters and builds a 16-byte command from them, but only after a setter has
 * changed something since the last build.
 */
public class CommandFrame {
	private byte modeCode;
	private int  sequence;
	private byte txCode;
	private byte rxCode;;
	private byte depth;
	private byte frequency;
	private byte drawRate;
	private byte gain;
	private byte power;
	private byte focus;
	private boolean dirty;
	
	/**
	 * @return the modeCode
	 */
	public byte getModeCode() {
		return modeCode;
	}
	/**
	 * @param modeCode the modeCode to set
	 */
	public void setModeCode(byte modeCode) {
		this.modeCode = modeCode;
		dirty         = true;
	}

	/**
	 * Unlike the other setters, this does not mark the frame dirty.
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	

	/**
	 * Passing true makes the next buildFrame produce a frame even if no value changed.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	/**
	 * @return the txCode
	 */
	public byte getTxCode() {
		return txCode;
	}
	/**
	 * @param txCode the txCode to set
	 */
	public void setTxCode(byte txCode) {
		this.txCode = txCode;
		dirty       = true;
	}
	/**
	 * @return the rxCode
	 */
	public byte getRxCode() {
		return rxCode;
	}
	/**
	 * @param rxCode the rxCode to set
	 */
	public void setRxCode(byte rxCode) {
		this.rxCode = rxCode;
		dirty       = true;
	}
	/**
	 * @return the depth
	 */
	public byte getDepth() {
		return depth;
	}
	/**
	 * @param depth the depth to set
	 */
	public void setDepth(byte depth) {
		this.depth = depth;
		dirty      = true;
	}
	/**
	 * @return the frequency
	 */
	public byte getFrequency() {
		return frequency;
	}
	/**
	 * @param frequency the frequency to set
	 */
	public void setFrequency(byte frequency) {
		this.frequency = frequency;
		dirty          = true;
	}
	/**
	 * @return the drawRate
	 */
	public byte getDrawRate() {
		return drawRate;
	}
	/**
	 * @param drawRate the drawRate to set
	 */
	public void setDrawRate(byte drawRate) {
		this.drawRate = drawRate;
		dirty         = true;
	}
	/**
	 * @return the gain
	 */
	public byte getGain() {
		return gain;
	}
	/**
	 * @param gain the gain to set
	 */
	public void setGain(byte gain) {
		this.gain = gain;
		dirty     = true;
	}
	/**
	 * @return the power
	 */
	public byte getPower() {
		return power;
	}
	/**
	 * @param power the power to set
	 */
	public void setPower(byte power) {
		this.power = power;
		dirty      = true;
	}
	/**
	 * @return the focus
	 */
	public byte getFocus() {
		return focus;
	}
	/**
	 * @param focus the focus to set
	 */
	public void setFocus(byte focus) {
		this.focus = focus;
		dirty      = true;
	}
	
	/**
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}
	
	byte[] buildFrame() {
		// Returns null when nothing changed, so callers must handle null.
		if (!dirty)
			return null;

		// Cleared before building, so a second call with no setter in between returns null.
		dirty = false;

		byte[] frame={
				(byte)0x59,
				(byte)0x95,
				(byte) 0,
				(byte) 0,
				modeCode,
				txCode,
				rxCode,
				frequency,
				drawRate,
				gain,
				power,
				focus,
				(byte)0,
				(byte)0,
				(byte)0,
				(byte)0
		};

		// last byte makes all frame bytes sum to zero (mod 256)
		int checkSum = 0;
		// Index 15 is still 0 here and adds nothing. & 0xff reads each signed byte as 0..255. The
		// two header bytes alone sum to 238, so an otherwise zero frame ends in 18.
		for (int i = 0; i <= 15; ++i) {
			checkSum += frame[i] & 0xff;
		}
		frame[15] = (byte) (0 - (checkSum & 0xff) & 0xff);
		Log.d("PPP", "DR: "+drawRate);
		return frame;
	}
}
