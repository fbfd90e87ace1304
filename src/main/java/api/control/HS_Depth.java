/*
 * Declares native int index and value accessors with getSize and setLoop, plus four boolean
 * toggles that each take an enable flag.
 */
package api.control;

public class HS_Depth {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(int	value);
	public native boolean setValue(int value);
	public native int getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native int getValue(int index);

	/**
	 * setHorzTimeShow and setHorzShowTime are separate native methods, so check which one a caller
	 * needs.
	 */
	public native boolean setHorzTimeShow(boolean enable);
	public native boolean setHorzShow(boolean enable);
	public native boolean setVertShow(boolean enable);
	public native boolean setHorzShowTime(boolean enable);
}
