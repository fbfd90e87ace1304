/*
 * Declares native accessors for a double value addressed by an int index, plus getSize and
 * setLoop; no Java state is held.
 */
package api.control;

public class HS_DopplerFrameAvg {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(double value);
	public native boolean setValue(double value);
	public native double getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native double getValue(int index);
}
