/*
 * Declares native int-typed index and value accessors with getSize and setLoop, plus an
 * isSuperRegistered query returning a boolean.
 */
package api.control;

public class HS_SmartSRI {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(int value);
	public native boolean setValue(int value);
	public native int getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native int getValue(int index);
	public native boolean isSuperRegistered();
}
