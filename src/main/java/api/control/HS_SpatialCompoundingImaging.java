/*
 * Declares native accessors for a boolean value addressed by an int index, plus getSize, setLoop
 * and setAngle, which takes an int.
 */
package api.control;

public class HS_SpatialCompoundingImaging {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(boolean value);
	public native boolean setValue(boolean value);
	public native boolean getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native boolean getValue(int index);
	public native boolean setAngle(int value);
}
