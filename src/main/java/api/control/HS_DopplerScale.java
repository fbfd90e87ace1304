/*
 * Declares native int-typed index and value accessors keyed by a String modeName, plus getKeys for
 * the mode names and getSpeed, which returns a double per mode.
 */
package api.control;

public class HS_DopplerScale {
	public native boolean setIndex(String modeName, int index);
	public native int getIndex(String modeName);
	public native int getIndex(String modeName, int value);
	public native boolean setValue(String modeName, int value);
	public native int getValue(String modeName);
	public native int getSize(String modeName);
	public native boolean setLoop(String modeName, boolean isLoop, boolean isContinuous);
	public native int getValue(String modeName, int index);

	public native String[] getKeys();
	public native double getSpeed(String modeName);
}
