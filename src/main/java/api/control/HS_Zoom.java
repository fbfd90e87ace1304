package api.control;

public class HS_Zoom {
	public native boolean setIndex(int index);
	public native int getIndex();
	public native int getSize();
	public native double getValue();
	public native boolean isOpened();
	public native boolean setOpen(boolean open);
}
