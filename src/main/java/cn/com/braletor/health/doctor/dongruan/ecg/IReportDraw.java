package cn.com.braletor.health.doctor.dongruan.ecg;

import android.graphics.Canvas;
import android.graphics.Paint;

import ixdenia.com.ecg.wave.analysis.wave.BackgroundBodyInfo;
import ixdenia.com.ecg.wave.analysis.wave.EWaveFormStyle;

/** 
 * @ClassName: IReportDraw 
 * @Description: 报告绘制的抽象方法
 */
public abstract class IReportDraw {
	
	/** 背景模式 */
	protected BackgroundBodyInfo backgroundInfo;
	
	/** 波形模式 */
	protected WaveBodyInfo waveInfo;
	
	/** y轴放大比例 */
	protected float gainScale = 0;
	
	/** x轴放大比例 */
	protected float speedScale = 0;
	
	/** 画笔  */
	protected Paint paint = null;
	
	/** 网格线颜色  */
	protected int gridColor = 0;
	
	/** 文字颜色 */
	protected int labelColor = 0;
	
	/** 波型颜色 */
	protected int waveColor = 0;
	
	/** 边框颜色 */
	protected int borderColor = 0;
	
	/** 标记颜色 */
	protected int markColor = 0;
	
	/** 报告信息文字颜色 */
	protected int textColor = 0;
	
	/** x轴偏移量 */
	protected int offsetX = 0;
	
	/** 线条宽度  */
	protected float lineWidth = 1.5f;
	
	/**
	 * @description 构造函数
	 * @param backgroundInfo
	 * @param waveInfo
	 */
	public IReportDraw(BackgroundBodyInfo backgroundInfo, WaveBodyInfo waveInfo){
		// Both infos must be set before initDrawParams, because the scales read from both.
		this.backgroundInfo = backgroundInfo;
		this.waveInfo = waveInfo;
		initDrawParams();
	}
	
	/**
	 * @description 设置初始化的走纸速度和增益
	 * @return void
	 */
	private void initDrawParams(){
		this.setGain(backgroundInfo.getGain());
		this.setSpeed(backgroundInfo.getSpeed());
		paint = new Paint();
	}
	
	/**
	 * @description 获取x轴放大比例
	 * @return float
	 */
	public float getSpeedScale(){
		return speedScale;
	}
	
	/**
	 * @description 设置增益大小
	 * @return void
	 */
	public void setGain(float gain){
		// The vertical scale grows with gain, small-cell pixels and gainFactor (uV per unit, /1000 for mV).
		gainScale = (float)(gain * (backgroundInfo.getCellDis() / 5) * waveInfo.getGainFactor() / 1000);
	}
	
	/**
	 * @description 设置走纸速度
	 * @return void
	 */
	public void setSpeed(float speed){
		// Pixels per sample: speed × small-cell pixels ÷ sample rate. For example, 25 × 5 / 500
		// gives 0.25 px.
		speedScale = speed * (backgroundInfo.getCellDis() / 5) / waveInfo.getSampleRate();
	}
	
	/**
	 * Setting this does not recompute the scales; call setGain and setSpeed again afterwards.
	 */
	public void setBackgroundInfo(BackgroundBodyInfo backgroundInfo) {
		this.backgroundInfo = backgroundInfo;
	}
	
	public void setWaveInfo(WaveBodyInfo waveInfo) {
		this.waveInfo = waveInfo;
	}
	
	/**
	 * 绘制背景网格
	 */
	protected abstract void drawGrid(Canvas canvas, int lineColor);
	
	/**
	 * 绘制通道名称
	 */
	protected abstract void drawLeadLabels(Canvas canvas, int textColor);
	
	/**
	 * 绘制左侧的刻度标记
	 */
	protected abstract void drawLeadMarks(Canvas canvas, int lineColor, EWaveFormStyle waveForm);
	
	/**
	 * 绘制边框
	 */
	protected abstract void drawBorder(Canvas canvas, int lineColor);
	
	
	/**
	 * 绘制波形
	 */
	protected abstract void drawWaveForms(Canvas canvas, int lineColor, EWaveFormStyle waveForm);
	
}
