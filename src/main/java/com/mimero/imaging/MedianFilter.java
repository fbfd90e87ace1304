/*
 * Cleans colour-flow frames in two stages and mirrors the depth axis for the parent processor.
 * Both filters run a median over each sample and its nearby neighbours, across 16 rows of 0x200
 * bytes, stepping two bytes at a time through the requested range. The result then goes through a
 * temporal check over the last five frames: a position is zeroed unless at least three of those
 * frames held a value outside -1..1. The signed and unsigned paths keep separate histories. Line
 * and depth setters and getters pass through flipDepth, and steering is always forced to 0.
 */
package com.mimero.imaging;

public class MedianFilter extends ColorModeProcessor {

	protected final int frameCount = 5;
	/**
	 * Rows 0 to 3 hold the flags of older frames and row 4 holds the newest. Each row covers the
	 * first 0x4000 bytes of a frame, so frames must be at least that long.
	 */
	protected byte[][] historyBuffers = new byte[frameCount][0x4000];
	protected byte[][] historyBuffersAlt = new byte[frameCount][0x4000];

	public MedianFilter() {
		super();
	}

	protected byte[] thresholdHistory(byte[] imageData) {
		// Each row is shifted down by one, so the oldest frame's flags are lost before the current
		// frame is recorded.
		for (int frame = 0; frame < frameCount - 1; frame++)
			System.arraycopy(historyBuffers[frame + 1], 0, historyBuffers[frame], 0, 0x4000);

		for (int col = 0; col < 0x4000; col++) {
			if (imageData[col] < 2 && imageData[col] > -2)
				historyBuffers[frameCount - 1][col] = 0;
			else
				historyBuffers[frameCount - 1][col] = 1;
		}

		for (int col = 0; col < 0x4000; col++) {
			byte count = 0;
			for (int f = 0; f < frameCount; f++) {
				count += historyBuffers[f][col];
			}

			// The threshold is 5/2+1 = 3. Flags 1,0,1,1,0 keep the sample, while 1,0,0,1,0 zero
			// it. The change is made in place on imageData, which is also returned.
			if (count < frameCount / 2 + 1) {
				imageData[col] = (byte) 0;
			}
		}

		return imageData;
	}

	protected byte[] thresholdHistoryAlt(byte[] imageData) {
		for (int frame = 0; frame < frameCount - 1; frame++)
			System.arraycopy(historyBuffersAlt[frame + 1], 0, historyBuffersAlt[frame], 0, 0x4000);

		for (int col = 0; col < 0x4000; col++) {
			if (imageData[col] < 2 && imageData[col] > -2)
				historyBuffersAlt[frameCount - 1][col] = 0;
			else
				historyBuffersAlt[frameCount - 1][col] = 1;
		}

		for (int col = 0; col < 0x4000; col++) {
			byte count = 0;
			for (int f = 0; f < frameCount; f++) {
				count += historyBuffersAlt[f][col];
			}

			if (count < frameCount / 2 + 1) {
				imageData[col] = (byte) 0;
			}
		}

		return imageData;
	}

	@Override
	protected byte[] medianFilter(byte[] srcSamples, int ignored, int sampleStart, int sampleEnd) {
		int maxDepth = 0x200;
		int maxSamples = 0x10;
		byte[] input = new byte[srcSamples.length];
		System.arraycopy(srcSamples, 0, input, 0, srcSamples.length);
		// Windows are read from this snapshot while results go into input, so values already
		// filtered never feed later windows.
		byte[] outputBuffer = new byte[srcSamples.length];

		// The gate loop runs once.
		for (int gate = 0; gate < 1; gate++) {
			System.arraycopy(input, 0, outputBuffer, 0, srcSamples.length);
			for (int sample = 0; sample < maxSamples; sample++) {
				for (int offset = sampleStart; offset <= sampleEnd; offset += 2) {
					// prepare working window, limited to 7*7 max
					byte[] window = new byte[49];
					int windowSize = 0;
					int redCount = 0;
					// center sample
					window[windowSize] = outputBuffer[sample * maxDepth + offset];
					if (window[windowSize] < 0)
						redCount++;
					windowSize++;
					// top sample
					if (sample - 1 > 0) {
						window[windowSize] = outputBuffer[(sample - 1) * maxDepth + offset];
						if (window[windowSize] < 0)
							redCount++;
						windowSize++;
					}

					// bottom sample
					if (sample + 1 <= 0x7f) {
						window[windowSize] = outputBuffer[(sample + 1) * maxDepth + offset];
						if (window[windowSize] < 0)
							redCount++;
						windowSize++;
					}

					// left sample, two columns over in the next row
					if (offset - 2 >= sampleStart) {
						window[windowSize] = outputBuffer[(sample + 1) * maxDepth + offset - 2];
						if (window[windowSize] < 0)
							redCount++;
						windowSize++;
					}

					// right sample, two columns over in the next row
					if (offset + 2 <= sampleEnd) {
						window[windowSize] = outputBuffer[(sample + 1) * maxDepth + offset + 2];
						if (window[windowSize] < 0)
							redCount++;
						windowSize++;
					}

					// sort the samples in window
					for (int pass = 0; pass < windowSize - 1; pass++) {
						for (int i = 0; i < windowSize - 1 - pass; i++) {
							if (window[i] > window[i + 1]) {
								byte tmp = window[i];
								window[i] = window[i + 1];
								window[i + 1] = tmp;
							}
						}
					}

					// The median is taken within whichever sign is in the majority, so positive
					// and negative values never mix. For sorted [-40,-10,3,7,9], redCount 2 is the
					// minority, so the result is window[2 + 3/2] = 7.
					if (redCount * 2 >= windowSize) {
						input[sample * maxDepth + offset] = window[redCount/2];
					} else {
						input[sample * maxDepth + offset] = window[redCount + (windowSize-redCount)/2];
					}
				}
			}
		}


		// thresholding history data
		return thresholdHistory(input);
	}

	@Override
	protected byte[] medianFilterInt(byte[] srcSamples, int ignored, int sampleStart, int sampleEnd) {
		int maxDepth = 0x200;
		int maxSamples = 0x10;
		byte[] input = new byte[srcSamples.length];
		System.arraycopy(srcSamples, 0, input, 0, srcSamples.length);
		byte[] outputBuffer = new byte[srcSamples.length];

		for (int gate = 0; gate < 1; gate++) {
			System.arraycopy(input, 0, outputBuffer, 0, srcSamples.length);
			for (int sample = 0; sample < maxSamples; sample++) {
				for (int offset = sampleStart; offset <= sampleEnd; offset += 2) {
					// prepare working window, limited to 7*7 max
					int[] window = new int[49];
					int windowSize = 0;
					// center sample
					window[windowSize] = outputBuffer[sample * maxDepth + offset];
					windowSize++;
					// top sample
					if (sample - 1 > 0) {
						window[windowSize] = outputBuffer[(sample - 1) * maxDepth + offset];
						windowSize++;
					}

					// bottom sample
					if (sample + 1 <= 0x7f) {
						window[windowSize] = outputBuffer[(sample + 1) * maxDepth + offset];
						windowSize++;
					}

					// left sample, two columns over in the next row
					if (offset - 2 >= sampleStart) {
						window[windowSize] = outputBuffer[(sample + 1) * maxDepth + offset - 2];
						windowSize++;
					}

					// right sample, two columns over in the next row
					if (offset + 2 <= sampleEnd) {
						window[windowSize] = outputBuffer[(sample + 1) * maxDepth + offset + 2];
						windowSize++;
					}

					// sort the samples in window
					for (int pass = 0; pass < windowSize - 1; pass++) {
						for (int i = 0; i < windowSize - 1 - pass; i++) {
							if (window[i] > window[i + 1]) {
								int tmp = window[i];
								window[i] = window[i + 1];
								window[i + 1] = tmp;
							}
						}
					}

					input[sample * maxDepth + offset] = (byte) (window[windowSize/2] & 255);
				}
			}
		}


		// thresholding history data
		return thresholdHistoryAlt(input);
	}

	@Override
	public void setBcLineRange(int start, int end) {
		// inverted range
		final int maxLineRange = 32 * 2;
		final int minLineRange = 16 * 2;

		int flippedStart = flipDepth(end);
		end = flipDepth(start);
		start = flippedStart;

		start /= 2;
		start *= 2;

		end /= 2;
		end *= 2;

		int lineLen = end - start + 1;

		if (lineLen < minLineRange) {
			return;
		}

		if (lineLen > maxLineRange) {
			return;
		}

		super.setBcLineRange(start, end);
	}

	@Override
	public void setBdLinePos(int depth) {
		super.setBdLinePos(flipDepth(depth));
	}

	@Override
	public void setBdSteerIndex(int index) {
		super.setBdSteerIndex(0); // no steering
	}

	@Override
	public int getBcCurveEnd() {
		return flipDepth(super.getBcFirstCurve());
	}

	@Override
	public int getBcFirstCurve() {
		return flipDepth(super.getBcCurveEnd());
	}

	@Override
	public int getBdLinePos() {
		return flipDepth(super.getBdLinePos());
	}

	@Override
	public int[] getBcCurve() {
		int[] rawCurve = super.getBcCurve();
		int mirroredCurve[] = new int[rawCurve.length];

		for (int curve = 0; curve < rawCurve.length; curve++) {
			mirroredCurve[rawCurve.length - 1 - curve] = flipDepth(rawCurve[curve]);
		}
		return mirroredCurve;
	}

	@Override
	public void setMode(int modeType) {
		super.setMode(modeType);
		// After a mode change with phase 2 or 3 and more than two phases, the depth is set to 2,
		// which goes through the clamp below.
		if ((phase == 2 || phase == 3) && getPhaseCount() > 2) {
			setDepthClamped(2);
		}
	}

	@Override
	public void setDepthClamped(int depthIndex) {
		int newLevel = depthIndex;
		if ((mode == 2 || mode == 3) && newLevel > 2) {
			newLevel = 2;
		}
		super.setDepthClamped(newLevel);
	}

	@Override
	public void setBcSteer(int phaseID) {
		super.setBcSteer(0); // no steering
	}

	/**
	 * Mirrors an index within 0..zoomLevels-1, so 0 maps to zoomLevels-1. Flipping twice returns
	 * the original value, which the overrides above depend on.
	 */
	protected int flipDepth(int depthIndex) {
		return device.imageSettings.zoomLevels - 1 - depthIndex;
	}

}
