/*
 * Sets up a preset labelled "WMP" on WifiDeviceFactory. The constructor overwrites imageSettings
 * after the base initialisation, using a rising gainTable from 280 to 512 and divisors of 1, and
 * then registers six exam items.
 */
package com.mimero.imaging;

public class SmallPartsPreset extends WifiDeviceFactory {
	/**
	 * The no-arg constructor sets neither label nor settings.
	 */
	protected SmallPartsPreset() {
	}

	public SmallPartsPreset(String configName) {
		super(configName);
		setLabel("WMP");
		imageSettings.attenuation   = 16.0f;
		imageSettings.sampleScale   = 1.3962634f;
		imageSettings.enabled       = false;
		imageSettings.depthScale    =  0;
		imageSettings.zoomLevels    = 128;
		imageSettings.gainLevels    = 512;
		// Gain entries rise across the four slots: 280, 392, 450, then 512, which matches
		// gainLevels.
		imageSettings.gainTable[0]  = 280;
		imageSettings.gainTable[1]  = 392;
		imageSettings.gainTable[2]  = 450;
		imageSettings.gainTable[3]  = 512;
		imageSettings.zoomTable[0]  = 100;
		imageSettings.zoomTable[1]  = 140;
		imageSettings.zoomTable[2]  = 160;
		imageSettings.zoomTable[3]  = 180;
		imageSettings.lookupTable   = CurveBuilder.getInstance().curve(1.0f);
		imageSettings.sensitivity   = 2.222222e6f;
		imageSettings.divisors[0]   = 1;
		imageSettings.divisors[1]   = 1;
		imageSettings.divisors[2]   = 1;
		imageSettings.divisors[3]   = 1;

		// For example, 'abdomen' gets gain 80 and zoom 3.
		loadItems("{'abdomen':{'gain':80,'zoom':3},"+
				"'gynecology':{'gain':60,'zoom':2},"+
				"'obstetric':{'gain':60,'zoom':2},"+
				"'cardiac':{'gain':60,'zoom':2},"+
				"'urology':{'gain':60,'zoom':2},"+
				"'kidney':{'gain':40,'zoom':1}"+
		"}");
	}
}
