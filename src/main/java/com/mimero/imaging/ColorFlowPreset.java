/*
 * Sets up a preset labelled "WMP" on WmpModelBase, with its own processor factory. The named
 * constructor fills imageSettings and registers exam items. createProcessor then builds a
 * PacketFlagWriter that reads zoomLevels from those settings, so it must run after construction.
 */
package com.mimero.imaging;

public class ColorFlowPreset extends WmpModelBase {
	/**
	 * This constructor does not pass a config name and sets no imageSettings, so an object built
	 * here keeps whatever the base no-arg constructor leaves.
	 */
	protected	ColorFlowPreset() {
	}
	
	public ColorFlowPreset(String configName) {
		super(configName);
		setLabel("WMP");
		imageSettings.attenuation   = 16.0f;
		imageSettings.sampleScale   = 1.3962634f;
		imageSettings.enabled       = false;
		imageSettings.depthScale    =  0;
		imageSettings.zoomLevels    = 128;
		imageSettings.gainLevels    = 512;
		imageSettings.gainTable[0]  = 280;
		imageSettings.gainTable[1]  = 392;
		imageSettings.gainTable[2]  = 450;
		imageSettings.gainTable[3]  = 512;
		imageSettings.zoomTable[0]  = 100;
		imageSettings.zoomTable[1]  = 140;
		imageSettings.zoomTable[2]  = 160;
		imageSettings.zoomTable[3]  = 180;
		// This lookup curve is built from four arguments, where the other presets pass a single
		// one.
		imageSettings.lookupTable   = CurveBuilder.getInstance().curve(-0.026,1.0,70.0/255.0,1.05);
		imageSettings.sensitivity   = 2.222222e6f;
		imageSettings.divisors[0]   = 1;
		imageSettings.divisors[1]   = 1;
		imageSettings.divisors[2]   = 1;
		imageSettings.divisors[3]   = 1;

		loadItems("{'abdomen':{'gain':80,'zoom':3},"+
				"'gynecology':{'gain':60,'zoom':2},"+
				"'obstetric':{'gain':60,'zoom':2},"+
				"'cardiac':{'gain':60,'zoom':2},"+
				"'urology':{'gain':60,'zoom':2},"+
				"'kidney':{'gain':40,'zoom':1}"+
		"}");
	}
	
	@Override
	public BaseProcessor createProcessor() {
		PacketFlagWriter ret = new PacketFlagWriter();
		ret.setEnabled(true);
		// The buffer is sized from zoomLevels at call time; with the value 128 set above, the
		// offset below becomes 64.
		ret.buffer = new FramePacketBuffer(imageSettings.zoomLevels,0);
		ret.device = this;
		ret.setOffset(imageSettings.zoomLevels/2);
		return ret;
	}

}
