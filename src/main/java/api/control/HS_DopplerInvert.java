/*
 * Declares native accessors for a boolean value addressed by an int index, plus getSize and
 * setLoop; no Java state is held.
 */
package api.control;

public class HS_DopplerInvert {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(boolean value);
	public native boolean setValue(boolean value);
	public native boolean getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native boolean getValue(int index);
}
