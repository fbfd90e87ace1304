/*
 * Declares native accessors keyed by a String modeName that return HS_Rgba arrays for the current
 * or an indexed entry; getKeys returns String names.
 */
package api.control;

import api.type.HS_Rgba;

public class HS_DopplerColorMap {
	public native boolean setIndex(String modeName, int index);
	public native int getIndex(String modeName);
	public native int getSize(String modeName);
	public native boolean setLoop(String modeName, boolean isLoop, boolean isContinuous);
	public native HS_Rgba[] getValue(String modeName);
	public native HS_Rgba[] getValue(String modeName, int index);

	public native String[] getKeys();
}
