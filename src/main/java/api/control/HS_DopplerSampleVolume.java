/*
 * Declares native double-valued index and value accessors whose first argument, an int operate
 * code, selects which of two quantities each call addresses.
 */
package api.control;

public class HS_DopplerSampleVolume {
	/**
	 * Holds the only two operate codes; passing Operate.SVSize is the same as passing 1.
	 */
	public static class Operate {
		public final static int SVSTART = 0;
		public final static int SVSize = 1;
	}
	//Index: 0->start; 1->size
	public native boolean setIndex(int operate, int index);
	public native int getIndex(int operate);
	public native int getIndex(int operate, double value);
	public native boolean setValue(int operate, double value);
	public native double getValue(int operate);
	public native int getSize(int operate);
	public native boolean setLoop(int operate, boolean isLoop, boolean isContinuous);
	public native double getValue(int operate, int index);
}
