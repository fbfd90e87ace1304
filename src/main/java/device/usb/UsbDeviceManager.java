/*
 * Discovers, permits and opens USB devices with one vendor id and either of two product ids.
 * Broadcast receivers registered in the constructor report attaches and detaches to the listener.
 * connect either opens a session at once or requests permission and parks the callback in
 * pendingPermissions until the permission broadcast arrives. openSession claims a suitable
 * interface, wraps it in a UsbEcgDriver kept in sessions and hands that driver to the callback, or
 * null on failure. A detach closes the matching session before the listener hears of it.
 */
package device.usb;

import NorleNix.sensor.UsbDeviceListener;
import NorleNix.sensor.UsbEcgDriver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UsbDeviceManager {
	public static final String TAG = "UsbDriver";
	public static final int VENDOR_ID = 0x1915;
	public static final int PRODUCT_ID_1 = 0x0814;
	public static final int PRODUCT_ID_2 = 0x1220;
	/**
	 * The same string names the permission PendingIntent and the receiver filter, so the system's
	 * answer reaches permissionReceiver.
	 */
	public static final String ACTION_USB_PERMISSION = "com.obrofen.usbLib.USB_PERMISSION";
	public final UsbManager usbManager;
	public final PendingIntent permissionIntent;
	public final LinkedList<UsbEcgDriver> sessions = new LinkedList<>();
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final UsbDeviceListener listener;

	public final BroadcastReceiver attachReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				// Each receiver synchronises on itself, so the three receivers do not exclude one
				// another.
				synchronized (this) {
					UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (usbDevice != null) {
						// Same vendor and product filter as notifyExistingDevices and
						// detachReceiver; other devices are ignored.
						if (usbDevice.getVendorId() == VENDOR_ID && (usbDevice.getProductId() == PRODUCT_ID_1 || usbDevice.getProductId() == PRODUCT_ID_2)) {
							listener.onDeviceAttached(usbDevice);
						}
					}
				}
			}
		}
	};
	public final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				synchronized (this) {
					UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (usbDevice != null) {
						if (usbDevice.getVendorId() == VENDOR_ID && (usbDevice.getProductId() == PRODUCT_ID_1 || usbDevice.getProductId() == PRODUCT_ID_2)) {
							// Closing first means the listener sees the detach only after the
							// driver has been closed.
							closeSession(usbDevice);
							listener.onDeviceDetached(usbDevice);
						}
					}
				}
			}
		}
	};
	public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					// Broadcasts with no parked callback are ignored, and the callback is removed
					// after use, so a repeated broadcast does nothing.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (usbDevice != null) {
							//正确获得权限,连接设备
							OpenCallback openCallback = UsbDeviceManager.this.pendingPermissions.get(usbDevice.getDeviceId());
							if (openCallback != null) {
								openSession(usbDevice, openCallback);
								UsbDeviceManager.this.pendingPermissions.remove(usbDevice.getDeviceId());
							}
						}
					} else {
						//通过失败
						OpenCallback openCallback = UsbDeviceManager.this.pendingPermissions.get(usbDevice.getDeviceId());
						// On denial the parked callback receives a null driver.
						if (openCallback != null) {
							openCallback.onResult(usbDevice, null);
							UsbDeviceManager.this.pendingPermissions.remove(usbDevice.getDeviceId());
						}
					}
				}
			}
		}
	};

	/**
	 * Keyed by device id; a second connect for the same device before permission arrives replaces
	 * the earlier callback, which is then never called.
	 */
	public Map<Integer, OpenCallback> pendingPermissions = new HashMap<>();

	public interface OpenCallback {
		void onResult(UsbDevice device, UsbEcgDriver driver);
	}

	public UsbDeviceManager(Context ctx, UsbDeviceListener listener) {
		this.listener = listener;
		this.usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
		// The intent carries no extras of its own; the system adds the device and the grant result
		// when it broadcasts.
		this.permissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION), 0);
		ctx.registerReceiver(attachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		ctx.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
		ctx.registerReceiver(permissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
		// Posted so devices already plugged in are reported on the main thread after the
		// constructor returns, with the receivers already in place.
		mainHandler.post(() -> notifyExistingDevices(listener));
	}

	private void notifyExistingDevices(UsbDeviceListener listener) {
		for (UsbDevice device : this.usbManager.getDeviceList().values()) {
			if (device.getVendorId() == VENDOR_ID && (device.getProductId() == PRODUCT_ID_1 || device.getProductId() == PRODUCT_ID_2)) {
				listener.onDeviceAttached(device);
			}
		}
	}

	private void closeSession(UsbDevice usbDevice) {
		// Closes only the first driver with the same device id. It does not edit sessions itself;
		// removal is left to the CloseListener passed in openSession.
		for (UsbEcgDriver ecgDriver : this.sessions) {
			if (ecgDriver.device.getDeviceId() == usbDevice.getDeviceId()) {
				ecgDriver.close();
				break;
			}
		}
	}

	private void requestUsbPermission(UsbDevice device) {
		//请求获取USB使用权限
		this.usbManager.requestPermission(device, this.permissionIntent);
	}

	/**
	 * Every path, whether success, no usable interface, failed claim or exception, ends in a call
	 * to the callback.
	 */
	private void openSession(UsbDevice device, OpenCallback callback) {
		try {
			int count = device.getInterfaceCount();
			UsbInterface intf = null;
			for (int i = 0; i < count; i++) {
				UsbInterface tmpIntf = device.getInterface(i);
				// Takes the first interface whose class low byte is 0xFF (vendor specific) or
				// whose class is 5.
				if ((tmpIntf.getInterfaceClass() & 0xFF) == 0xFF || tmpIntf.getInterfaceClass() == 5) {
					intf = tmpIntf;
					break;
				}
			}
			if (intf == null) {
				callback.onResult(device, null);
				return;
			}
			UsbDeviceConnection connection = this.usbManager.openDevice(device);
			// A true force flag lets the claim take the interface from a kernel driver.
			boolean hasClaimed = connection.claimInterface(intf, true);
			if (!hasClaimed) {
				connection.close();
				callback.onResult(device, null);
				return;
			}
			// The serial is captured once so the close callback can find its driver by serial
			// rather than by object.
			final String serial = connection.getSerial();
			UsbEcgDriver usbClient = new UsbEcgDriver(device, intf, connection, this.listener, new CloseListener() {
				@Override
				public void onClose() {
					for (UsbEcgDriver ecgDriver : sessions) {
						// Removes only the first session with that serial and stops, so the list
						// is not iterated after a removal.
						if (ecgDriver.getDeviceSerial().compareTo(serial) == 0) {
							sessions.remove(ecgDriver);
							break;
						}
					}
				}
			});
			this.sessions.add(usbClient);
			callback.onResult(device, usbClient);
		} catch (Exception e) {
			Log.e(TAG, "Failed to open USB device", e);
			callback.onResult(device, null);
		}
	}

	/**
	 * Pass the context that registered the receivers in the constructor.
	 */
	public void unregisterReceivers(Context ctx) {
		ctx.unregisterReceiver(this.attachReceiver);
		ctx.unregisterReceiver(this.detachReceiver);
		ctx.unregisterReceiver(this.permissionReceiver);
	}

	public void connect(final UsbDevice device, OpenCallback callback) {
		//判断是否已经拥有USB使用权限
		if (!usbManager.hasPermission(device)) {
			mainHandler.post(() -> UsbDeviceManager.this.requestUsbPermission(device));
			pendingPermissions.put(device.getDeviceId(), callback);
		} else {
			openSession(device, callback);
		}
	}

}
