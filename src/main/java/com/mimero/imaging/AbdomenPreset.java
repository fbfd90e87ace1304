/*
 * Sets up a preset labelled "WSP" on top of WifiDeviceFactory. The constructor lets the base class
 * initialise from the config name, then overwrites the inherited imageSettings fields with fixed
 * values and registers six named exam items. The super call must come first, because these
 * assignments replace whatever the base constructor put there.
 */
package com.mimero.imaging;

public class AbdomenPreset extends WifiDeviceFactory {

	public AbdomenPreset(String configName) {
		super(configName);
		setLabel("WSP");
		imageSettings.attenuation   = 41.0f;
		imageSettings.sampleScale   = 1.3613569f;
		imageSettings.enabled       = false;
		imageSettings.depthScale    = 0;
		imageSettings.zoomLevels    = 128;
		imageSettings.gainLevels    = 512;
		// Only indices 0 to 3 of gainTable, zoomTable and divisors are written here, so each table
		// is filled four slots deep.
		imageSettings.gainTable[0]  = 512;
		imageSettings.gainTable[1]  = 512;
		imageSettings.gainTable[2]  = 512;
		imageSettings.gainTable[3]  = 512;
		imageSettings.zoomTable[0]  = 90;
		imageSettings.zoomTable[1]  = 120;
		imageSettings.zoomTable[2]  = 160;
		imageSettings.zoomTable[3]  = 200;
		imageSettings.lookupTable   = CurveBuilder.getInstance().curve(1.3f);
		imageSettings.sensitivity   = 5e7f;
		imageSettings.divisors[0]   = 11;
		imageSettings.divisors[1]   = 16;
		imageSettings.divisors[2]   = 20;
		imageSettings.divisors[3]   = 25;

		// Each key maps to its own gain and zoom pair; for example, 'kidney' gets gain 40 and zoom
		// 1.
		loadItems("{'abdomen':{'gain':80,'zoom':3},"+
				"'gynecology':{'gain':60,'zoom':2},"+
				"'obstetric':{'gain':60,'zoom':2},"+
				"'cardiac':{'gain':60,'zoom':2},"+
				"'urology':{'gain':60,'zoom':2},"+
				"'kidney':{'gain':40,'zoom':1}"+
		"}");
	}
}
