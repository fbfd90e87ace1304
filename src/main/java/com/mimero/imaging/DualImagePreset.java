/*
 * Sets up a two-mode delegate, but only for config names that begin with "SX-1C ". It derives an A
 * name and a B name, builds one transducer for each, selects mode 0, and always reports color
 * flow.
 */
package com.mimero.imaging;

public class DualImagePreset extends ModeDelegate {
	protected DualImagePreset() {
	}

	public DualImagePreset(String configName) {
		super(configName);
		
		if (!configName.startsWith("SX-1C "))
			return;
		
		setLabel("WXP");
		
		int spaceIndex = this.configName.indexOf(" ");

		// Example: "SX-1C x" has its space at index 5, giving "SX-1CA x" and "SX-1CB x".
		String nameA = configName.substring(0,spaceIndex)+"A"+configName.substring(spaceIndex);
		String nameB = configName.substring(0,spaceIndex)+"B"+configName.substring(spaceIndex);

		firstMode   = new DualImageTransducerA(nameA);
		secondMode = new DualImageTransducerB(nameB);

		selectMode(0);
	}

	@Override
	public boolean isColorFlow() {
		return true;
	}
}
