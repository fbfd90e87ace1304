/*
 * Sets up a preset labelled "WHP" on WifiDeviceFactory. The constructor enables depthScale 25.6
 * and derives sampleScale from the same number. It also sets narrow zooms from 20 to 50 and
 * divisors from 3 to 7. Finally it registers seven exam items whose names differ from the
 * abdominal presets.
 */
package com.mimero.imaging;

public class ThyroidPreset extends WifiDeviceFactory {

	public ThyroidPreset(String configName) {
		super(configName);
		setLabel("WHP");
		imageSettings.attenuation           = 100000;
		// sampleScale is derived from 25.6, the same value given to depthScale, so change both
		// together.
		imageSettings.sampleScale           = ExamModel.arcAngle(25.6f);
		imageSettings.enabled               = true;
		imageSettings.depthScale            = 25.6f;
		imageSettings.zoomLevels            = 128;
		imageSettings.gainLevels            = 512;
		imageSettings.gainTable[0]          = 512;
		imageSettings.gainTable[1]          = 512;
		imageSettings.gainTable[2]          = 512;
		imageSettings.gainTable[3]          = 512;
		// The zoom entries rise across slots 0 to 3: 20, 30, 40, then 50.
		imageSettings.zoomTable[0]          = 20;
		imageSettings.zoomTable[1]          = 30;
		imageSettings.zoomTable[2]          = 40;
		imageSettings.zoomTable[3]          = 50;
		imageSettings.lookupTable           = CurveBuilder.getInstance().curve(1.0f);
		imageSettings.sensitivity           = 5e7f;
		imageSettings.divisors[0]           = 3;
		imageSettings.divisors[1]           = 4;
		imageSettings.divisors[2]           = 5;
		imageSettings.divisors[3]           = 7;

		// Seven items are registered; for example, 'msk' gets gain 40 and zoom 1, and 'thyroid'
		// gets gain 80 and zoom 3.
		loadItems("{'thyroid':{'gain':80,'zoom':3},"+
				"'smallParts':{'gain':60,'zoom':2},"+
				"'pediatrics':{'gain':60,'zoom':2},"+
				"'vascular':{'gain':60,'zoom':2},"+
				"'carotid':{'gain':60,'zoom':2},"+
				"'breast':{'gain':60,'zoom':2},"+
				"'msk':{'gain':40,'zoom':1}"+
		"}");
	}
}
