/*
 * Derives display fields from an attached USB device's serial number and product name. The first
 * twelve serial characters become six colon-separated pairs, and the last two pairs form a name
 * suffix. When the product name contains "Device", its second word selects the type.
 */
package device.usb;

import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class UsbDeviceInfo {
	public static final String TYPE_ECG = "ECG";
	public static final String TYPE_PPG = "PPG";
	public static final String TYPE_BLE = "BLE";
	public static final String TYPE_ADAPTER = "ADAPTER";
	public static final String TYPE_TEM = "TEM";


	public final String macAddress;
	public final String serialNumber;
	public final String name;
	public final String type;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public UsbDeviceInfo(UsbDevice device) {
		// The serial must have at least 12 characters for the fixed indexing below.
		this.serialNumber = device.getSerialNumber();
		byte[] bytes = serialNumber.getBytes();
		char[] charBytes = serialNumber.toCharArray();

		String macAddress = "";
		for (int i = 0; i < 5; i++) {
			// Example: serial "A1B2C3D4E5F6" gives "A1:B2:C3:D4:E5:F6".
			macAddress = macAddress + charBytes[i * 2] + charBytes[i * 2 + 1] + ":";
		}
		macAddress = macAddress + charBytes[5 * 2] + charBytes[5 * 2 + 1];
		this.macAddress = macAddress;

		String productName = device.getProductName();
		if (productName != null && productName.contains("Device")) {
			String tmps[] = productName.split(" ");
            String dateType = tmps[1];
            // With product "Device ECG" and that serial, name becomes "SYNECG_E5F6" and type
            // becomes ECG; an unrecognised second word still yields type BLE.
            this.name = "SYN" + dateType + "_" + charBytes[4 * 2] + charBytes[4 * 2 + 1] + charBytes[5 * 2] + charBytes[5 * 2 + 1];

			if (dateType.compareTo("ECG") == 0) {
				this.type = "ECG";
			} else if (dateType.compareTo("PPG") == 0) {
				this.type = "PPG";
			} else if (dateType.compareTo("TEM") == 0) {
				this.type = "TEM";
			} else {
				this.type = "BLE";
			}
		} else {
			this.name = "SYNBLE_" + charBytes[4 * 2] + charBytes[4 * 2 + 1] + charBytes[5 * 2] + charBytes[5 * 2 + 1];
			this.type = "BLE";
		}
	}
}
