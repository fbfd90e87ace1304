/*
 * Declares native int-typed index and value accessors, getSize and setLoop; objects carry no Java
 * fields, so any state lives natively.
 */
package api.control;

public class HS_Brightness {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(int value);
	public native boolean setValue(int value);
	public native int getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native int getValue(int index);
}
