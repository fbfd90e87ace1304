/*
 * Declares native double-valued index and value accessors, getSize and setLoop, plus setOpen and
 * isOpened for an open flag.
 */
package api.control;

public class HS_Location {
	public native boolean setOpen(boolean open);
	public native boolean isOpened();
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getIndex(double value);
	public native boolean setValue(double value);
	public native double getValue();
	public native int getSize();
	public native boolean setLoop(boolean isLoop, boolean isContinuous);
	public native double getValue(int index);
}
