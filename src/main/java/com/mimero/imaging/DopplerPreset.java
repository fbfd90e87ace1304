/*
 * Sets up a two-mode preset labelled "WXP" on ChannelMode. setMode stores the mode and rewrites
 * both imageSettings and the depth and row tables through one of two configure methods. The
 * constructor selects mode 0. createProcessor takes the processor built by the superclass and only
 * flips the line order of its buffer.
 */
package com.mimero.imaging;

public class DopplerPreset extends ChannelMode {
	/**
	 * This constructor calls neither setMode nor setLabel, so settings and tables stay as the base
	 * no-arg constructor leaves them.
	 */
	protected DopplerPreset() {
	}


	public DopplerPreset(String configName) {
		super(configName);
		setLabel("WXP");
		// setMode is overridden below, so this call runs this class's version and fills in
		// fine-mode settings after the base constructor has finished.
		setMode(0);
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;

		// Only 0 selects fine mode; any other value, negative ones included, selects coarse mode.
		if (mode==0)
			configureFineMode();
		else
			configureCoarseMode();
	}
	
	@Override
	public BaseProcessor createProcessor() {
		BaseProcessor ret = super.createProcessor();
		// The processor returned by the superclass must already have a buffer here, since only its
		// line order is changed.
		ret.buffer.setReverseLines(true);
		return ret;
	}

	protected void configureFineMode() {
		imageSettings.attenuation           = 100000.0f;
		// sampleScale and depthScale both come from 33.6, so change them together.
		imageSettings.sampleScale           = ExamModel.arcAngle(33.6f);
		imageSettings.enabled               =  true;
		imageSettings.depthScale            = 33.6f;
		imageSettings.zoomLevels            = 160;
		imageSettings.gainLevels            = 512;
		imageSettings.gainTable[0]          = 512;
		imageSettings.gainTable[1]          = 512;
		imageSettings.gainTable[2]          = 512;
		imageSettings.gainTable[3]          = 512;
		imageSettings.zoomTable[0]          = 20;
		imageSettings.zoomTable[1]          = 30;
		imageSettings.zoomTable[2]          = 40;
		imageSettings.zoomTable[3]          = 60;
		imageSettings.lookupTable           = CurveBuilder.getInstance().curve(5);
		imageSettings.sensitivity           = 5e7f;
		imageSettings.divisors[0]           = 3;
		imageSettings.divisors[1]           = 4;
		imageSettings.divisors[2]           = 5;
		imageSettings.divisors[3]           = 8;

		// depthCount is the number of filled columns per depthTable row; all four rows, indices 0
		// to 3, get three values each.
		tables.depthCount=3;

		tables.depthTable[0][0]=6;
		tables.depthTable[0][1]=15;
		tables.depthTable[0][2]=25;

		tables.depthTable[1][0]=10;
		tables.depthTable[1][1]=20;
		tables.depthTable[1][2]=30;

		tables.depthTable[2][0]=10;
		tables.depthTable[2][1]=25;
		tables.depthTable[2][2]=35;

		tables.depthTable[3][0]=10;
		tables.depthTable[3][1]=25;
		tables.depthTable[3][2]=40;

		// Two columns per row are filled in fine mode. Coarse mode sets only column 0 and never
		// clears column 1, so after a switch only the first rowCount entries match the current
		// mode.
		tables.rowCount=2;

		tables.rowTable[0][0]=6;
		tables.rowTable[0][1]=15;

		tables.rowTable[1][0]=10;
		tables.rowTable[1][1]=20;

		tables.rowTable[2][0]=10;
		tables.rowTable[2][1]=25;

		tables.rowTable[3][0]=10;
		tables.rowTable[3][1]=35;
		
		// minScale and maxScale are set as a pair for fine mode. Coarse mode replaces both with
		// 3.5 and 5.0.
		tables.minScale=7.5f;
		tables.maxScale=10.0f;
	}

	protected void configureCoarseMode() {
		imageSettings.attenuation           = 60.0f;
		// These coarse values for attenuation and sampleScale are fixed numbers, not derived
		// through arcAngle, and enabled is false.
		imageSettings.sampleScale           = 1.0471976f;
		imageSettings.enabled               = false;
		imageSettings.depthScale            = 0;
		imageSettings.zoomLevels            = 160;
		imageSettings.gainLevels            = 512;
		imageSettings.gainTable[0]          = 512;
		imageSettings.gainTable[1]          = 512;
		imageSettings.gainTable[2]          = 512;
		imageSettings.gainTable[3]          = 512;
		imageSettings.zoomTable[0]          = 90;
		imageSettings.zoomTable[1]          = 160;
		imageSettings.zoomTable[2]          = 200;
		imageSettings.zoomTable[3]          = 240;
		imageSettings.lookupTable           = CurveBuilder.getInstance().curve(5);
		imageSettings.sensitivity           = 5e7f;
		imageSettings.divisors[0]           = 11;
		imageSettings.divisors[1]           = 20;
		imageSettings.divisors[2]           = 25;
		imageSettings.divisors[3]           = 30;

		
		// depthCount stays at 3 in both modes, so every depthTable column that fine mode wrote is
		// overwritten here.
		tables.depthCount=3;

		tables.depthTable[0][0]=20;
		tables.depthTable[0][1]=40;
		tables.depthTable[0][2]=60;

		tables.depthTable[1][0]=30;
		tables.depthTable[1][1]=50;
		tables.depthTable[1][2]=70;

		tables.depthTable[2][0]=30;
		tables.depthTable[2][1]=60;
		tables.depthTable[2][2]=80;

		tables.depthTable[3][0]=30;
		tables.depthTable[3][1]=60;
		tables.depthTable[3][2]=100;

		// Only column 0 of each rowTable row is written; for example, row 3 becomes 80.
		tables.rowCount=1;

		tables.rowTable[0][0]=30;

		tables.rowTable[1][0]=50;

		tables.rowTable[2][0]=60;

		tables.rowTable[3][0]=80;
		
		tables.minScale=3.5f;
		tables.maxScale=5.0f;
	}

}
