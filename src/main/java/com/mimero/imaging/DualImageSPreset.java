/*
 * Sets up a two-mode delegate, only for names that begin with "SX-1CS ". It builds an A transducer
 * and a B transducer from derived names, selects mode 0, and always reports color flow.
 */
package com.mimero.imaging;

public class DualImageSPreset extends ModeDelegate {
	protected DualImageSPreset() {
	}

	public DualImageSPreset(String configName) {
		super(configName);
		
		if (!configName.startsWith("SX-1CS "))
			return;
		
		setLabel("WXP");

		int spaceIndex = this.configName.indexOf(" ");

		String nameA = configName.substring(0,spaceIndex)+"A"+configName.substring(spaceIndex);
		// The B name drops the character before the space; for example, "SX-1CS x" gives "SX-1CB
		// x".
		String nameB = configName.substring(0,spaceIndex-1)+"B"+configName.substring(spaceIndex);
		
		firstMode   = new DualImageSTransducer(nameA);
		secondMode = new DualImageTransducerB(nameB);
		
		selectMode(0);
	}
	
	@Override
	public boolean isColorFlow() {
		return true;
	}
}
