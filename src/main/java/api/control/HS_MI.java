/*
 * Declares a single native method, getMI, which returns a double.
 */
package api.control;

public class HS_MI {
	public native double getMI();
}
