/*
 * Sets up a dual, color-flow delegate for names that begin with "SX-1CT ". createProcessor wraps
 * the current mode's processor in a ControlCommandSender. createGeometry rebuilds an equivalent
 * delegate from the same config name and copies over the mode and the first transducer's selected
 * index.
 */
package com.mimero.imaging;

public class DualImageTPreset extends ModeDelegate {
	protected DualImageTPreset() {
	}

	public DualImageTPreset(String configName) {
		super(configName);

		if (!configName.startsWith("SX-1CT "))
			return;

		setLabel("WXP");

		int spaceIndex = this.configName.indexOf(" ");

		String nameA = configName.substring(0,spaceIndex)+"A"+configName.substring(spaceIndex);
		// For example, "SX-1CT x" gives nameA "SX-1CTA x" and nameB "SX-1CB x", because the B name
		// drops the "T".
		String nameB = configName.substring(0,spaceIndex-1)+"B"+configName.substring(spaceIndex);
		
		firstMode   = new DualImageTTransducer(nameA);
		secondMode = new DualImageTransducerB(nameB);
		
		selectMode(0);
	}
	
	@Override
	public boolean isColorFlow() {
		return true;
	}
	
	@Override
	public BaseProcessor createProcessor() {
		
		ControlCommandSender ret = new ControlCommandSender();
		// The current mode's processor must be a ColorDopplerParams; any other type makes this
		// cast throw ClassCastException.
		ColorDopplerParams src = (ColorDopplerParams) current.createProcessor(); 
		ret.buffer = src.buffer;
		ret.mode = src.mode;
		ret.width = src.width;
		ret.colorParams = src.colorParams;
		ret.setPacketCount(src.getPacketCount());
		ret.device = this;
		// The offset is half of the current mode's zoomLevels, not this delegate's own.
		ret.setOffset(current.imageSettings.zoomLevels/2);
		return ret;
	}
	
	@Override
	public ImageGeometry createGeometry() {
		ModeDelegate ret = new DualImageTPreset(this.configName);
		ret.mode = this.mode;
		((DualImageTTransducer)ret.firstMode).setSelectedIndex(((DualImageTTransducer)this.firstMode).selectedIndex);
		ret.selectMode(this.mode);
		return ret;
	}
	
	@Override
	public boolean isDual() {
		return true;
	}

}
