/*
 * Declares native boolean-valued accessors keyed by a String modeName, so each call names its mode
 * separately; getKeys returns the String names.
 */
package api.control;

public class HS_DopplerColorInvert {
	public native boolean setIndex(String modeName, int index);
	public native int getIndex(String modeName);
	public native int getIndex(String modeName, boolean value);
	public native boolean setValue(String modeName, boolean value);
	public native boolean getValue(String modeName);
	public native int getSize(String modeName);
	public native boolean setLoop(String modeName, boolean isLoop, boolean isContinuous);
	public native boolean getValue(String modeName, int index);

	/**
	 * Unlike every other method here, getKeys takes no modeName.
	 */
	public native String[] getKeys();
}
