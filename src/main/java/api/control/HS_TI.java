/*
 * Declares a single native method, getTI, which returns a double.
 */
package api.control;

public class HS_TI {
	public native double getTI();
}
