/*
 * Renders a static ECG report onto a Canvas: grid, lead labels, calibration marks, borders and
 * waveforms. Positions come from BackgroundBodyInfo rectangles and cell size, and from the
 * WaveBodyInfo wave rectangle, lead baselines and samples. Each method resets the inherited paint
 * before styling it, so the methods can be called in any order, but they share that one Paint.
 * Waveform x uses the speedScale computed in the base class from paper speed and sample rate.
 */
package cn.com.braletor.health.doctor.dongruan.ecg;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

import ixdenia.com.ecg.wave.analysis.wave.BackgroundBodyInfo;
import ixdenia.com.ecg.wave.analysis.wave.EWaveFormStyle;

/** 
 * @ClassName: ReportDrawImpl 
 * @Description: 实现画报告的类
 */
public class ReportDrawImpl extends IReportDraw {

	/**
	 * @description 构造函数
	 * @param backgroundInfo
	 * @param waveInfo
	 */
	public ReportDrawImpl(BackgroundBodyInfo backgroundInfo, WaveBodyInfo waveInfo) {
		super(backgroundInfo, waveInfo);
	}

	/**
	 * @description 绘制网格
	 * @param canvas - 画布	
	 * @param lineColor - 线条颜色
	 * @return void
	 */
	@Override
	public void drawGrid(Canvas canvas, int lineColor) {
		paint.reset();
		paint.setColor(lineColor);
		// 大格子尺寸
		float cellDis = backgroundInfo.getCellDis();
		// 小格子尺寸
		float markSize = cellDis / 5;
		
		RectF gridRect = new RectF(
				(float) backgroundInfo.getmBGRect().left, 
				(float) (waveInfo.getWaveRect().top), 
				(float) backgroundInfo.getmBGRect().right, 
				(float) (waveInfo.getWaveRect().bottom));

		// 大格子尺寸小于20个像素时只画点，否则画网格线
		if (cellDis < 20.0F) {
			// Below 20 px, dots are placed in rows at the middle of each large cell with
			// small-cell spacing, and in columns on each large-cell line. For example, cellDis 15
			// gives a 3 px step.
			for (float y = gridRect.top + cellDis / 2; y < gridRect.bottom; y += cellDis) {
				for (float x = gridRect.left + markSize; x < gridRect.right; x += markSize) {
					canvas.drawPoint((int)x, (int)y, paint);
				}
			}
			for (float x = gridRect.left + cellDis; x < gridRect.right; x += cellDis) {
				for (float y = gridRect.top + markSize; y < gridRect.bottom; y += markSize) {
					canvas.drawPoint((int)x, (int)y, paint);
				}
			}
		} else {
			int i = 0;
			// Large cells of 20 px or more get solid lines every cellDis, starting one cell in
			// from the top and left.
			for (float y = gridRect.top + cellDis; y < gridRect.bottom; y += cellDis) {
				canvas.drawLine(gridRect.left, y, gridRect.right, y, paint);
			}
			for (float x = gridRect.left + cellDis; x < gridRect.right; x += cellDis) {
				canvas.drawLine(x, gridRect.top, x , gridRect.bottom, paint);
			}
			
			for(float y = gridRect.top + markSize; y < gridRect.bottom; y+=markSize){
				i++;
				// Every fifth small step lands on a large-cell line, so those rows and columns are
				// skipped, leaving dots only inside cells.
				if(i % 5 != 0){
					int j = 0;
					for(float x = gridRect.left + markSize; x < gridRect.right;x+=markSize){
						j++;
						if(j % 5 != 0){
							canvas.drawPoint(x, y, paint);
						}
					}
				}
			}
		}	
	}
	
	
	/**
	 * @description 绘制导联标签
	 * @param canvas - 画布	
	 * @param textColor -文字颜色
	 * @return void
	 */
	@Override
	public void drawLeadLabels(Canvas canvas, int textColor) {
		// The system display density scales the text to 10 dp and the padding to 3 dp.
		DisplayMetrics metric = Resources.getSystem().getDisplayMetrics();
		float density = metric.density;
		
		paint.reset();
		paint.setColor(textColor);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setAntiAlias(true);
		paint.setTextSize(10 * density);
		float bound = 3 * density;
		String str = backgroundInfo.getLeadLabels().get(0);
		Rect textRect = new Rect();
		// The height of the first character of the first label is used to place every label. An
		// empty label list throws here.
		paint.getTextBounds(str, 0, 1,textRect);
		for (int i = 0; i < backgroundInfo.getLeadLabels().size(); i++) {
			// getLeadX and getLeadY need at least as many entries as there are labels.
			float labelX = waveInfo.getLeadX()[i] + bound;
			float labelY = waveInfo.getLeadY()[i] + (bound);
			canvas.drawText(
					backgroundInfo.getLeadLabels().get(i) , labelX,
					labelY + textRect.height(), paint);
		}
	}

	/**
	 * @description 绘制导联定标标志
	 * @param canvas - 画布	
	 * @param lineColor - 线条颜色
	 * @param waveForm - 波形样式
	 * @return void
	 */
	@Override
	protected void drawLeadMarks(Canvas canvas, int lineColor,
			EWaveFormStyle waveForm) {
		paint.reset();
		paint.setColor(lineColor);
		int row = waveForm.getRow();
		// The mark is 2 large cells tall at gain 10 and scales linearly with gain, so gain 20
		// gives 4 cells. It is centered on each lead baseline.
		float gainCookie = backgroundInfo.getGain() / 10;
		// 高度：增益为10时为2个大格
		float width = backgroundInfo.getCellDis() * 2 * gainCookie;
		for (int i = 0; i < row; i++) {
			float x = waveInfo.getLeadX()[i];
			float y = waveInfo.getLeadY()[i];
			canvas.drawLine(x, y - width / 2, x, y + width / 2, paint);// 1mV
		}
	}

	/**
	 * @description 绘制背景边框和波形区域边框
	 * @param canvas - 画布	
	 * @param lineColor - 线条颜色
	 * @return void
	 */
	@Override
	protected void drawBorder(Canvas canvas, int lineColor) {
		paint.reset();
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		RectF rect = new RectF(backgroundInfo.getmBGRect());
		if (rect.width() != 0 && rect.height() != 0) {
			// 绘制四边框的矩形，右边缩进1px
			rect = new RectF(rect.left, rect.top, rect.right - 1, rect.bottom);
			canvas.drawRect(rect, paint);
		}
		// The wave-area frame is drawn only when its height differs from the background rectangle.
		// Zero corner radii make it a plain rectangle.
		if (rect.height() != waveInfo.getWaveRect().height()) {
			RectF rectDly = new RectF(rect.left, waveInfo.getWaveRect().top,
					rect.right, waveInfo.getWaveRect().bottom);
			if (rectDly.width() != 0 && rectDly.height() != 0) {
				canvas.drawRoundRect(rectDly, 0, 0, paint);
			}
		}
	}

	/**
	 * @description 绘制波形
	 * @param canvas - 画布	
	 * @param lineColor - 线条颜色
	 * @param waveForm - 波形样式
	 * @return void
	 */
	@Override
	public void drawWaveForms(Canvas canvas, int lineColor,
			EWaveFormStyle waveForm) {
		paint.reset();
		paint.setAntiAlias(true);
		// 设置线条宽度
		paint.setStrokeWidth(lineWidth);
		// 拐点使用圆角连接
		paint.setStrokeJoin(Paint.Join.ROUND);
		// 使用STROKE模式，是只绘制边框
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);

		List<short[]> list = waveInfo.getWaveData();
		List<int[]> pointList = waveInfo.getWaveIndexes();
		float[] xList = waveInfo.getLeadX();
		int[] yList = waveInfo.getLeadY();
		// A null or empty sample list draws nothing.
		if (list != null && list.size() > 0) {
			int leadIndex = 0;
			for (leadIndex = 0; leadIndex < list.size(); leadIndex++) {
				short[] dataList = list.get(leadIndex);
				int[] intpList = pointList.get(leadIndex);
				// intpList must have at least as many entries as dataList, because segment i reads
				// intpList[i].
				float[] pointFloats = new float[intpList.length * 4];
				StringBuffer buff = new StringBuffer();
				int k = 0;
				int i = 0;
				// 每段线需要4个浮点：起点x,y，终点x,y
				for (i = 1; i < dataList.length; i++,k+=4) {
					// 每个通道的x点 = 通道起点 + 放大比例 * 采样序号
					float currX = xList[leadIndex] + speedScale * intpList[i-1];
					// The baseline minus the scaled offset from 2048 gives y. For example, 2048
					// lies on the baseline, and 2457.6 gives (6 - 5) times cellDis/5 times
					// amplitudeFactor/2 pixels above it.
					float currY = yList[leadIndex]
							- (dataList[i-1] / 409.6F - 5.0F)
							* backgroundInfo.getCellDis() / 5 * waveInfo.getAmplitudeFactor() / 2;

					float nxtX = xList[leadIndex] + speedScale * intpList[i];
					float nxtY = yList[leadIndex]
							- (dataList[i] / 409.6F - 5.0F)
							* backgroundInfo.getCellDis() / 5 * waveInfo.getAmplitudeFactor() / 2;
					buff.append("y: ").append(currX).append("-")
							.append(nxtY).append(",");
					pointFloats[k] = currX;
					pointFloats[k+1] = currY;
					pointFloats[k+2] = nxtX;
					pointFloats[k+3] = nxtY;

				}

				Log.d("TAG", buff.toString());
				// Only the k floats actually written, 4 per segment, are drawn. A lead with one
				// sample gives an empty array.
				float[] arr = new float[k];
				System.arraycopy(pointFloats, 0, arr, 0, k);
				canvas.drawLines(arr, paint);
			}

		}
	}

}
