package ixdenia.com.ecg.wave.analysis.wave;

/**
 * Print layouts. totalNum is the whole lead count, row is the rows this part draws, and index
 * holds the first and last lead, inclusive. Split layouts cover consecutive ranges; only the first
 * part draws calibration and only the last draws gain.
 */
public enum EWaveFormStyle {
	/**
	 * 1*12
	 */
	WAVE_UI12X1(12, 12, 12, null, new

			int[] { 0, 11 }, true, true),

	/**
	 * 6*2 前半部分 (仅画6个通道，画标定)
	 */
	WAVE_UI6X2_BEF(12, 6, 6, null, new

			int[] { 0, 5 }, true, false),

	/**
	 * 6*2 后半部分 (仅画6个通道，不画标定)
	 */
	WAVE_UI6X2_AFT(12, 6, 6, null, new

			int[] { 6, 11 }, false, true),

	/**
	 * 3*4，第一部分 (仅画3个通道，画标定)
	 */
	WAVE_UI3X4_Item1(12, 3, 3, null, new

			int[] { 0, 2 }, true, false),

	/**
	 * 3*4， 第二部分 (仅画3个通道，不画标定)
	 */
	WAVE_UI3X4_Item2(12, 3, 3, null, new

			int[] { 3, 5 }, false, false),

	/**
	 * 3*4， 第三部分 (仅画3个通道，不画标定)
	 */
	WAVE_UI3X4_Item3(12, 3, 3, null, new

			int[] { 6, 8 }, false, false),

	/**
	 * 3*4， 第四部分 (仅画3个通道，不画标定)
	 */
	WAVE_UI3X4_Item4(12, 3, 3, null, new

			int[] { 9, 11 }, false, true),

	/**
	 * 6*3 前半部分 (仅画6个通道，画标定)
	 */
	WAVE_UI6X3_BEF(18, 6, 6, null, new

			int[] { 0, 5 }, true, false),

	/**
	 * 6*3 中间部分 (仅画6个通道，不画标定)
	 */
	WAVE_UI6X3_MID(18, 6, 6, null, new

			int[] { 6, 11 }, false, false),

	/**
	 * 6*3 后部分 (仅画6个通道，不画标定)
	 */
	WAVE_UI6X3_AFT(18, 6, 6, null, new

			int[] { 12, 17 }, false, true);

	private int totalNum = 0;// 总数
	private int row = 0;// 行
	private int leadNum = 0;// 各行数字
	private int[] rhythm;// 节律下标
	private int[] index; // 数字下标
	private boolean isDrawCalibrator = false; // 标定线
	private boolean isDrawnGain = false; // 是否画增益

	/**
		 *
		 * @param totalNum 总数
		 * @param row 行
		 * @param leadNum 各行数字
		 * @param rhythm 节律下标
		 * @param index 数字下标
		 * @param isDrawCalibrator 标定线
		 * @param isDrawnGain 是否画增益
		 */
	private EWaveFormStyle(int totalNum, int row, int leadNum, int[] rhythm, int[] index, boolean isDrawCalibrator, boolean isDrawnGain) {
		this.totalNum = totalNum;
		this.row = row;
		this.leadNum = leadNum;
		this.rhythm = rhythm;
		this.index = index;
		this.isDrawCalibrator = isDrawCalibrator;
		this.isDrawnGain = isDrawnGain;
	}


	public int[] getIndex() {
		return index;
	}

	public int getLeadNum() {
		return leadNum;
	}

	public int[] getRhythm() {
		return rhythm;
	}

	public int getRow() {
		return row;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public boolean isDrawCalibrator() {
		return this.isDrawCalibrator;
	}

	public boolean isDrawnGain() {
		return isDrawnGain;
	}

	/**
	 * Enum constants are process-wide singletons, so setIndex and setLeadNum change the style for
	 * every user of that constant.
	 */
	public void setIndex(int[] index) {
		this.index = index;
	}

	public void setLeadNum(int leadNum) {
		this.leadNum = leadNum;
	}

}
