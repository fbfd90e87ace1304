/*
 * Declares a native setOpen that takes a boolean and an isOpened that returns one.
 */
package api.control;

public class HS_Picc {
	public native boolean setOpen(boolean open);
	public native boolean isOpened();
}
