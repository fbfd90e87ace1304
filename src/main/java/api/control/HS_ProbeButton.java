/*
 * Declares two native boolean queries, isFreezeSupport and isFreezeTrigger, neither taking
 * arguments.
 */
package api.control;

public class HS_ProbeButton {
	public native boolean isFreezeSupport();
	public native boolean isFreezeTrigger();
}
