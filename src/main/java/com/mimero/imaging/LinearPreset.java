/*
 * Sets up a preset labelled "WUP" on ProbeSettings. The constructor fills imageSettings with 256
 * zoom and gain levels and enables depthScale 180. It also writes depth and row tables four rows
 * deep. createProcessor returns a BModeImage tied back to this preset.
 */
package com.mimero.imaging;

public class LinearPreset extends ProbeSettings {
	public LinearPreset(String configName) {
		super(configName);
		setLabel("WUP");
		imageSettings.attenuation           = 100000.0f;
		// sampleScale and depthScale are both derived from 180, so keep them in step.
		imageSettings.sampleScale           = ExamModel.arcAngle(180.0f);
		imageSettings.enabled               =  true;
		imageSettings.depthScale            = 180.0f;
		imageSettings.zoomLevels            = 256;
		imageSettings.gainLevels            = 256;
		imageSettings.gainTable[0]          = 256;
		imageSettings.gainTable[1]          = 256;
		imageSettings.gainTable[2]          = 256;
		imageSettings.gainTable[3]          = 256;
		imageSettings.zoomTable[0]          = 80;
		imageSettings.zoomTable[1]          = 120;
		imageSettings.zoomTable[2]          = 160;
		imageSettings.zoomTable[3]          = 200;
		imageSettings.lookupTable           = CurveBuilder.getInstance().curve(1.0f);
		imageSettings.sensitivity           = 4e7f;
		imageSettings.divisors[0]           = 16;
		imageSettings.divisors[1]           = 24;
		imageSettings.divisors[2]           = 32;
		imageSettings.divisors[3]           = 40;

		// Two depth columns and one row column are filled for each of rows 0 to 3; for example,
		// row 3 gets depths 40 and 100 and row value 100.
		tables.depthCount=2;

		tables.depthTable[0][0]=30;
		tables.depthTable[0][1]=40;

		tables.depthTable[1][0]=40;
		tables.depthTable[1][1]=60;

		tables.depthTable[2][0]=40;
		tables.depthTable[2][1]=70;

		tables.depthTable[3][0]=40;
		tables.depthTable[3][1]=100;

		tables.rowCount=1;

		tables.rowTable[0][0]=40;
		tables.rowTable[1][0]=60;
		tables.rowTable[2][0]=80;
		tables.rowTable[3][0]=100;
		
		tables.minScale=3.5f;
		tables.maxScale=5.0f;
	}

	@Override
	public BaseProcessor createProcessor() {
		BaseProcessor ret = new BModeImage();
		// The buffer size is fixed at 128 and does not follow zoomLevels, which is 256 here, so
		// changing zoomLevels does not resize it.
		ret.buffer = new FramePacketBuffer(128, 0);
		ret.device = this;
		return ret;
	}
}
