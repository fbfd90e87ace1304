/*
 * Declares native int-typed index and value accessors that each take a String modeName first, plus
 * getKeys returning the String mode names.
 */
package api.control;

public class HS_DopplerWallFilter {
	public native boolean setIndex(String modeName, int index);
	public native int getIndex(String modeName);
	public native int getIndex(String modeName, int value);
	public native boolean setValue(String modeName, int value);
	public native int getValue(String modeName);
	public native int getSize(String modeName);
	public native boolean setLoop(String modeName, boolean isLoop, boolean isContinuous);
	public native int getValue(String modeName, int index);

	public native String[] getKeys();
}
