package ixdenia.com.ecg.wave.analysis.wave;

import android.graphics.RectF;

import java.util.List;

/**
 * Per-lead wave data and placement for one drawing pass. Data, x positions and baselines are
 * indexed by the same lead number.
 */
public class WaveBodyInfo {

	/**
	 * Divides in IReportDraw.setXScale, so it must be nonzero before a drawer is built.
	 */
	private int mSampleRate;

	private int mSampleTime;

	/**
	 * 导联y坐标位置
	 */
	private int[] mLeadYPos;

	/**
	 * 导联x坐标位置
	 */
	private float[] mLeadXPos;

	/**
	 * 存储要绘制的心电数据
	 */
	private List<short[]> mWaveDataList;

	/**
	 * Default factor used in yScale. Changing it later does not rescale an existing drawer.
	 */
	private float gainParameter = 0.1575f;

	private RectF mWaveRect;

	/**
	 * 存储要绘制的波形时间数据
	 */
	private List<int[]> mWavePositionList;

	/**
	 * @return the gainParameter
	 */
	public float getGainParameter() {
		return gainParameter;
	}

	/**
	 * @return the leadXPos
	 */
	public float[] getLeadXPos() {
		return mLeadXPos;
	}

	/**
	 * @return the leadYPos
	 */
	public int[] getLeadYPos() {
		return mLeadYPos;
	}

	/**
	 * @return the sampleRate
	 */
	public int getSampleRate() {
		return mSampleRate;
	}

	/**
	 * @return the waveDataList
	 */
	public List<short[]> getWaveDataList() {
		return mWaveDataList;
	}

	/**
	 * @return the wavePositionList
	 */
	public List<int[]> getWavePositionList() {
		return mWavePositionList;
	}

	/**
	 * @return the waveRect
	 */
	public RectF getWaveRect() {
		return mWaveRect;
	}

	/**
	 * @param gainParameter
	 *            the gainParameter to set
	 */
	public void setGainParameter(float gainParameter) {
		this.gainParameter = gainParameter;
	}

	/**
	 * @param leadXPos
	 *            the leadXPos to set
	 */
	public void setLeadXPos(float[] leadXPos) {
		this.mLeadXPos = leadXPos;
	}

	/**
	 * @param leadYPos
	 *            the leadYPos to set
	 */
	public void setLeadYPos(int[] leadYPos) {
		this.mLeadYPos = leadYPos;
	}

	/**
	 * @param sampleRate
	 *            the sampleRate to set
	 */
	public void setSampleRate(int sampleRate) {
		this.mSampleRate = sampleRate;
	}

	/**
	 * @param sampleTime
	 *            the sampleTime to set
	 */
	public void setSampleTime(int sampleTime) {
		this.mSampleTime = sampleTime;
	}

	/**
	 * @param waveDataList
	 *            the waveDataList to set
	 */
	public void setWaveDataList(List<short[]> waveDataList) {
		// The list is stored as given. Each entry must pair with the same-index entry of the
		// position list.
		this.mWaveDataList = waveDataList;
	}

	/**
	 * @param wavePositionList
	 *            the wavePositionList to set
	 */
	public void setWavePositionList(List<int[]> wavePositionList) {
		this.mWavePositionList = wavePositionList;
	}

	/**
	 * @param waveRect
	 *            the waveRect to set
	 */
	public void setWaveRect(RectF waveRect) {
		this.mWaveRect = waveRect;
	}

}
