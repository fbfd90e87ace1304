/*
 * Declares native int-typed index and value accessors with getSize and setLoop, plus setShow and
 * isShowed for a show flag.
 */
package api.control;

public class HS_MSample {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(int value);
	public native boolean setValue(int value);
	public native int getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native int getValue(int index);

	public native boolean setShow(boolean show);
	public native boolean isShowed();
}
