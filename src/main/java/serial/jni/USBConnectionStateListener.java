/*
 * Callback contract for a USB connection: the five int constants are state codes, and the other
 * methods report permission denial, attachment and detachment.
 */
package serial.jni;

public interface USBConnectionStateListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_CLOSED = 4;

	public void onStateChanged(int state);
	public void onPermissionDenied();
	public void onDeviceAttached();
	public void onDeviceDetached();
}
