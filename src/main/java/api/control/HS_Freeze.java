/*
 * Declares native boolean calls setFreeze, setRun and setReverse, the isFreeze and isRun queries,
 * and a show flag.
 */
package api.control;

public class HS_Freeze {
	public native boolean setFreeze();
	public native boolean setRun();
	public native boolean setReverse();
	public native boolean isFreeze();
	public native boolean isRun();

	public native boolean setShow(boolean show);
	public native boolean isShowed();
}
