/*
 * Draws a printed ECG report onto a supplied canvas. It draws the background grid, lead labels,
 * vertical calibration bars, the frame and the waveforms, using geometry from BackgroundBodyInfo
 * and WaveBodyInfo. All methods reuse the one Paint inherited from IReportDraw and reset it first,
 * so each call starts from a clean paint in any order. Waveforms are scaled with the xScale and
 * yScale that the base class derived from speed, gain and cell size.
 */
package ixdenia.com.ecg.wave.analysis.wave;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 打印时，波画时的实现
 * 
 * 
 */
public class ReportDrawImpl extends IReportDraw {

	public ReportDrawImpl(BackgroundBodyInfo mBgBody, WaveBodyInfo mWaveBody) {
		super(mBgBody, mWaveBody);
	}

	/**
	 * 绘制背景参考线
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	public void drawBgGrid(Canvas canvas, int colorCalibrator) {

		// Reset clears settings left on the shared paint by the previous drawing method.
		paint.reset();

		paint.setColor(colorCalibrator);


		// 主网格
		float biggrid = mBackgroundBodyInfo.getCellDis();
		// 小网格
		float samllgrid = biggrid / 5;

		// 背景区域
		RectF bg = new RectF(mBackgroundBodyInfo.getmBGRect().left, mWaveBodyInfo.getWaveRect().top,
				mBackgroundBodyInfo.getmBGRect().right, mWaveBodyInfo.getWaveRect().bottom);

		// The grid spans the background rectangle horizontally and the wave rectangle vertically.
		// It uses the same 20 px threshold between dots and lines as CalibratorView.
		if (biggrid < 20) {
			// 画点
			for (float y = bg.top + biggrid / 2; y < bg.bottom; y += biggrid) {
				for (float x = bg.left + samllgrid; x < bg.right; x += samllgrid) {
					canvas.drawPoint((int) x, (int) y, paint);
				}
			}

			for (float x = bg.left + biggrid; x < bg.right; x += biggrid) {
				for (float y = bg.top + samllgrid; y < bg.bottom; y += samllgrid) {
					canvas.drawPoint((int) x, (int) y, paint);
				}
			}
		} else {// 画线

			for (float t = bg.top + biggrid; t < bg.bottom; t += biggrid) {
				canvas.drawLine(bg.left, t, bg.right, t, paint);
			}

			for (float l = bg.left + biggrid; l < bg.right; l += biggrid) {
				canvas.drawLine(l, bg.top, l, bg.bottom, paint);
			}

			// Skips every fifth small row and column, because those positions fall on the big
			// lines drawn above.
			int countY = 0;
			for (float t = bg.top + samllgrid; t < bg.bottom; t += samllgrid) {
				countY++;// 横越的行数
				if (countY % 5 == 0) {
					continue;
				}

				int countX = 0;
				for (float l = bg.left + samllgrid; l < bg.right; l += samllgrid) {
					countX++;
					if (countX % 5 == 0) {
						continue;
					}
					// 过滤中横
					canvas.drawPoint(l, t, paint);
				}
			}
		}

	}

	/**
	 * 根据导联的不同在屏幕上显示对应的标尺字样
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	public void drawLeadLabels(Canvas canvas, int color) {
		// Size comes from the system display density, not the canvas. With density 2, the text is
		// 20 px tall and offset 6 px.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

		// 屏幕密度
		float size = dm.density;

		paint.reset();
		paint.setColor(color);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setAntiAlias(true);
		paint.setTextSize(10 * size);

		float top = 3 * size;
		float left = 3 * size;

		// 宽和高
		Rect rect = new Rect();

		// Only the first character of the first label is measured, and that height is reused for
		// all labels. The list must not be empty, or get(0) throws.
		paint.getTextBounds(mBackgroundBodyInfo.getLeadLabels().get(0), 0, 1, rect);

		// 画导联名状
		for (int i = 0; i < mBackgroundBodyInfo.getLeadLabels().size(); i++) {
			// Each label is placed at its lead's position, moved right and down by the offset plus
			// the glyph height. The lead position arrays need at least as many entries as there
			// are labels.
			float x = mWaveBodyInfo.getLeadXPos()[i] + left;
			float y = mWaveBodyInfo.getLeadYPos()[i] + top;
			canvas.drawText(mBackgroundBodyInfo.getLeadLabels().get(i), x, y + rect.height(), paint);
		}
	}

	/**
	 * 绘制中间标定点
	 * 
	 * @param canvas
	 *            画布
	 * @param ecgmStyle
	 *            导联类型
	 */
	@Override
	protected void drawPortraitCalibrator(Canvas canvas, int color, EWaveFormStyle ecgmStyle) {

		paint.reset();

		paint.setColor(color);

		// 获取行数
		int row = ecgmStyle.getRow();

		// 增益比例
		float gainAdd = (mBackgroundBodyInfo.getGain() / 10);
		// 一大格的大小
		float cellSize = mBackgroundBodyInfo.getCellDis();
		// 定标线的高度
		float value = gainAdd * cellSize * 2;
		// 范围值
		float end = (float) value / 2;

		// Only the first row's worth of lead positions receive a bar.
		for (int i = 0; i < row; i++) {
			float x = mWaveBodyInfo.getLeadXPos()[i];
			float y = mWaveBodyInfo.getLeadYPos()[i];
			// 画定标线
			canvas.drawLine(x, y - end, x, y + end, paint);
		}
	}

	/**
	 * 绘制方形跟随布局文件但是内边距为0
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	protected void drawRoundRect(Canvas canvas, int color) {

		paint.reset();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// 主信息体
		RectF bgRoundRect = new RectF(mBackgroundBodyInfo.getmBGRect());

		// The frame is drawn only when the rectangle has a non-zero size. Its right edge is pulled
		// in by one pixel before drawing.
		if (bgRoundRect.width() != 0 && bgRoundRect.height() != 0) {// 修正边框的宽度
			// 矩形，去除1像素
			bgRoundRect = new RectF(bgRoundRect.left, bgRoundRect.top, bgRoundRect.right - 1, bgRoundRect.bottom);
			canvas.drawRect(bgRoundRect, paint);
		}

		// When the wave area height differs from the frame height, a second frame is drawn around
		// the wave area. Its corner radius is 0, so it is a plain rectangle.
		if (bgRoundRect.height() != mWaveBodyInfo.getWaveRect().height()) {

			RectF area = new RectF(bgRoundRect.left, mWaveBodyInfo.getWaveRect().top, bgRoundRect.right,
					mWaveBodyInfo.getWaveRect().bottom);

			if (area.width() != 0 && area.height() != 0) {
				canvas.drawRoundRect(area, 0, 0, paint);
			}
		}

	}

	/**
	 * 画波
	 * 
	 * @param canvas
	 *            画布
	 * @param ecgImagStyle
	 *            导联类型
	 */
	@Override
	public void drawWaveForm(Canvas canvas, int color, EWaveFormStyle ecgImagStyle) {

		paint.reset();

		paint.setAntiAlias(true);
		paint.setStrokeWidth(mStrokeWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);

		// Entry i of the data list, position list, x array and y array all belong to the same
		// lead.
		List<short[]> pathList = mWaveBodyInfo.getWaveDataList();
		List<int[]> xPathList = mWaveBodyInfo.getWavePositionList();

		float[] xArray = mWaveBodyInfo.getLeadXPos();
		int[] yArray = mWaveBodyInfo.getLeadYPos();
		float[] lines;
		short[] path;
		int[] xpath;
		if (pathList != null && pathList.size() > 0) {
			for (int index = 0; index < pathList.size(); index++) {
				path = pathList.get(index);
				xpath = xPathList.get(index);

				int size = xpath.length;
				// The buffer holds four floats per segment. Each position array must be at least
				// as long as its sample array.
				lines = new float[size * 4];
				int countPath = 0;
				for (int i=1;i < path.length;i++){
					// x is the lead origin plus sample position times xScale. y subtracts the
					// amplitude, so positive samples go up on the canvas. At speed 25, a 20 px
					// cell and 500 Hz, xScale is 25*4/500 = 0.2 px per position.
					float startX = xArray[index] + xpath[i - 1] * xScale;
					float startY = yArray[index] - path[i - 1] * yScale;
					float stopX = xArray[index] + xpath[i] * xScale;
					float stopY = yArray[index] - path[i] * yScale;
					lines[countPath] = startX;
					lines[countPath + 1] = startY;
					lines[countPath + 2] = stopX;
					lines[countPath + 3] = stopY;
					countPath += 4;
				}

				// Only the filled entries are drawn. A lead with a single sample produces an empty
				// array and no lines.
				float[] lines2 = new float[countPath];
				System.arraycopy(lines, 0, lines2, 0, countPath);

				canvas.drawLines(lines2, paint);

			}
		}
	}
}
