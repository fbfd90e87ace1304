package ixdenia.com.ecg.wave.analysis.wave;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base for report drawing. Pixel scales are fixed from the two info objects when constructed.
 */
public abstract class IReportDraw {
	/**
	 * 增益参数
	 */

	protected float yScale = 0f;

	/**
	 * 每个采样点对应的像素宽度
	 */
	protected float xScale = 0f;

	/**
	 * 画笔
	 */
	protected Paint paint = null;

	/**
	 * 波形颜色
	 */
	protected int waveFormColor = 0;
	/*
	 * 网格颜色
	 */
	protected int gridColor = 0;
	/*
	 * 导联名字颜色
	 */
	protected int leadNameColor = 0;
	/**
	 * 边框颜色
	 */
	protected int roundColor = 0;

	/**
	 * 标定线的颜色
	 */
	protected int calibratorColor = 0;

	/**
	 * 画布颜色
	 */
	protected int canvasColor = 0;

	/**
	 * 增益颜色
	 */
	protected int gainColor = 0;

	/*
	 * 线宽度
	 */
	protected float mStrokeWidth = 1.5f;

	/**
	 * 背景信息体
	 */
	protected BackgroundBodyInfo mBackgroundBodyInfo;

	/**
	 * 中央绘波体信息
	 */

	protected WaveBodyInfo mWaveBodyInfo;

	public IReportDraw(BackgroundBodyInfo mBgBody, WaveBodyInfo mWaveBody) {

		this.mBackgroundBodyInfo = mBgBody;
		this.mWaveBodyInfo = mWaveBody;
		// initValue reads cellDis, gain, speed, gainParameter and sample rate, so both info
		// objects must be filled before construction.
		initValue();
	}

	/**
	 * 初始数值
	 */
	private void initValue() {
		setGainScale(mBackgroundBodyInfo.getGain());
		setXScale(mBackgroundBodyInfo.getSpeed());
		paint = new Paint();
	}

	/**
	 * 画波背景网格
	 * 
	 * @param canvas
	 * @param color
	 */
	protected abstract void drawBgGrid(Canvas canvas, int color);

	/**
	 * 画导联名状
	 * 
	 * @param canvas
	 *            画布
	 */
	protected abstract void drawLeadLabels(Canvas canvas, int color);

	/**
	 * 画波标尺
	 * 
	 * @param canvas
	 *            画布
	 * @param ecgImagStyle
	 *            导联类型
	 */
	protected abstract void drawPortraitCalibrator(Canvas canvas, int color, EWaveFormStyle ecgImagStyle);

	/**
	 * 画边框矩形
	 * 
	 * @param canvas
	 *            画布
	 */
	protected abstract void drawRoundRect(Canvas canvas, int color);

	/**
	 * 绘制心电图
	 * 
	 * @param canvas
	 *            画布
	 * @param ecgImagStyle
	 *            导联类型
	 */
	protected abstract void drawWaveForm(Canvas canvas, int color, EWaveFormStyle ecgImagStyle);

	/**
	 * 获得每个采样点对应的像素宽度
	 * 
	 * @return the xScale
	 */
	public float getxScale() {
		return xScale;
	}

	/**
	 * 设置增益参数
	 * 
	 * @param gain
	 *            增益
	 */
	public void setGainScale(float gain) {

		// yScale is pixels per sample unit, with cellDis/5 as pixels per small step. For example,
		// gain 10, cellDis 50 and parameter 0.1575 give 10*10*0.1575/1000 = 0.01575.
		this.yScale = gain * (mBackgroundBodyInfo.getCellDis() / 5) * mWaveBodyInfo.getGainParameter() / 1000;
	}

	/**
	 * 根据采样频率和走纸速度设置xScale的值
	 * 
	 * @param speed
	 *            走纸
	 */
	public void setXScale(float speed) {
		// Pixels per sample. For example, 25 speed with cellDis 50 at 500 Hz gives 25*10/500 =
		// 0.5. The sample rate must be nonzero.
		this.xScale = (speed * (mBackgroundBodyInfo.getCellDis() / 5) / mWaveBodyInfo.getSampleRate());
	}

	/**
	 * @param mBgBody
	 *            the mBgBody to set
	 */
	public void setmBgBody(BackgroundBodyInfo mBgBody) {
		// Replacing either info object does not recompute xScale or yScale; call the scale setters
		// again.
		this.mBackgroundBodyInfo = mBgBody;
	}

	/**
	 * @param mWaveBody
	 *            the mWaveBody to set
	 */
	public void setmWaveBody(WaveBodyInfo mWaveBody) {
		this.mWaveBodyInfo = mWaveBody;
	}
}
