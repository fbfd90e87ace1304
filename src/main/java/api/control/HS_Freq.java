/*
 * Declares native getters for a double value, a harmonic flag and a String form.
 */
package api.control;

public class  HS_Freq {
	public native double getValue();
	public native boolean isHarmonic();
	public native String getValueString();
}
