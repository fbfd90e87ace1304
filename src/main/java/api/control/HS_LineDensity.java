/*
 * Declares native int-typed index and value accessors with getSize and setLoop, alongside a nested
 * holder of three named int constants.
 */
package api.control;

public class HS_LineDensity {
	/**
	 * Groups static int constants LOW 0, MIDDLE 1 and HIGH 2, which callers can pass wherever an
	 * int is expected.
	 */
	public static class Density {
		public static final int LOW = 0;		//低
		public static final int MIDDLE = 1;	//中
		public static final int HIGH = 2;		//高
	}
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(int value);
	public native boolean setValue(int value);
	public native int getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native int getValue(int index);
}
