/*
 * Declares three native methods: two boolean-returning calls and getBatteryPower, which returns an
 * int.
 */
package api.control;

public class HS_Battery {
	public native boolean isSupport();
	public native int getBatteryPower();
	public native boolean setProbeClose();
}
