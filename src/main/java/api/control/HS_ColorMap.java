/*
 * Declares native index accessors, getters returning HS_Rgba arrays for the current or an indexed
 * entry, and a String key getter.
 */
package api.control;

import api.type.HS_Rgba;

public class HS_ColorMap {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native String getKey();
	public native HS_Rgba[] getValue();
	public native HS_Rgba[] getValue(int index);
}
