/*
 * Sets up a preset labelled "WUP" on WmpModelBase. The constructor enables depthScale 180 with 256
 * zoom and gain levels, and it writes neither tables nor exam items. createProcessor returns a
 * FrameFilterBase tied back to this preset.
 */
package com.mimero.imaging;

public class WideFieldPreset extends WmpModelBase {
	public WideFieldPreset(String configName) {
		super(configName);
		setLabel("WUP");
		imageSettings.attenuation           = 100000.0f;
		// sampleScale is derived from 180, the same value as depthScale.
		imageSettings.sampleScale           = ExamModel.arcAngle(180.0f);
		imageSettings.enabled               =  true;
		imageSettings.depthScale            = 180.0f;
		imageSettings.zoomLevels            = 256;
		imageSettings.gainLevels            = 256;
		imageSettings.gainTable[0]          = 256;
		imageSettings.gainTable[1]          = 256;
		imageSettings.gainTable[2]          = 256;
		imageSettings.gainTable[3]          = 256;
		imageSettings.zoomTable[0]          = 70;
		imageSettings.zoomTable[1]          = 100;
		imageSettings.zoomTable[2]          = 120;
		imageSettings.zoomTable[3]          = 160;
		imageSettings.lookupTable           = CurveBuilder.getInstance().curve(1.0f);
		imageSettings.sensitivity           = 5e7f;
		// The divisors rise across slots 0 to 3: 18, 26, 32, then 40.
		imageSettings.divisors[0]           = 18;
		imageSettings.divisors[1]           = 26;
		imageSettings.divisors[2]           = 32;
		imageSettings.divisors[3]           = 40;
	}

	@Override
	public BaseProcessor createProcessor() {
		BaseProcessor ret = new FrameFilterBase();
		// The buffer size stays at 128 whatever zoomLevels is, so raising zoomLevels does not
		// resize it.
		ret.buffer = new FramePacketBuffer(128, 0);
		ret.device = this;
		return ret;
	}
}
