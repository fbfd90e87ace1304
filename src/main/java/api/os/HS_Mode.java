package api.os;

/**
 * Imaging mode of the probe (B, M, colour Doppler, PW ...).
 */
public class HS_Mode {
	public native int getMode();
	public native boolean setMode(int mode);
	public native boolean isMode(int mode);
	public native boolean isModeB();
	public native boolean isModeCDFI();
	public native boolean isModePW();
	public native boolean hasB();
	public native boolean hasCDFI();
	public native boolean hasM();
	public native boolean hasW();
	public native boolean isColor();
	public native boolean isEnvelope();
	public native void setEnvelope();
	public native boolean isUpdate();
	public native void setUpdate();
}
