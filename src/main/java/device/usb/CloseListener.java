/*
 * Single no-argument callback; UsbDeviceManager's implementation removes the closed session from
 * its list.
 */
package device.usb;

public interface CloseListener {
	void onClose();
}
