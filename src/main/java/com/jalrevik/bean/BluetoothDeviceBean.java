package com.jalrevik.bean;

/**
 * A found or stored spirometer: its Bluetooth name and address.
 */
public class BluetoothDeviceBean extends BaseBean {
	private static final long serialVersionUID = 2310742385166419581L;
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
