/*
 * Sets up a preset labelled "WHP" on ScanBufferProbe. The constructor enables depthScale 25.6,
 * uses a lookup curve built from 5 and fills depth and row tables four rows deep, with scale
 * bounds from 8 to 12. It registers no exam items.
 */
package com.mimero.imaging;

public class VascularPreset extends ScanBufferProbe {
	/**
	 * This constructor sets no label, settings or tables.
	 */
	protected VascularPreset() {
	}

	public VascularPreset(String configName) {
		super(configName);
		setLabel("WHP");
		imageSettings.attenuation           = 100000;
		// sampleScale and depthScale both come from 25.6.
		imageSettings.sampleScale           = ExamModel.arcAngle(25.6f);
		imageSettings.enabled               = true;
		imageSettings.depthScale            = 25.6f;
		imageSettings.zoomLevels            = 128;
		imageSettings.gainLevels            = 512;
		imageSettings.gainTable[0]          = 512;
		imageSettings.gainTable[1]          = 512;
		imageSettings.gainTable[2]          = 512;
		imageSettings.gainTable[3]          = 512;
		imageSettings.zoomTable[0]          = 20;
		imageSettings.zoomTable[1]          = 30;
		imageSettings.zoomTable[2]          = 40;
		imageSettings.zoomTable[3]          = 55;
		imageSettings.lookupTable           = CurveBuilder.getInstance().curve(5);
		imageSettings.sensitivity           = 5e7f;
		imageSettings.divisors[0]           = 3;
		imageSettings.divisors[1]           = 4;
		imageSettings.divisors[2]           = 5;
		imageSettings.divisors[3]           = 7;

		// Each of rows 0 to 3 gets two depth values and one row value; for example, row 2 gets
		// depths 9 and 20 and row value 12.
		tables.depthCount=2;

		tables.depthTable[0][0]=6;
		tables.depthTable[0][1]=12;

		tables.depthTable[1][0]=9;
		tables.depthTable[1][1]=15;

		tables.depthTable[2][0]=9;
		tables.depthTable[2][1]=20;

		tables.depthTable[3][0]=9;
		tables.depthTable[3][1]=25;

		tables.rowCount=1;

		tables.rowTable[0][0]=6;
		tables.rowTable[1][0]=9;
		tables.rowTable[2][0]=12;
		tables.rowTable[3][0]=15;
		
		// minScale and maxScale are set together as the lower and upper scale values.
		tables.minScale=8f;
		tables.maxScale=12f;
	}
}
