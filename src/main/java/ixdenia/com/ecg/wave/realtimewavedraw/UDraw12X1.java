/*
 * Lays out twelve leads as strips stacked down one full-width wave area, each sweeping the whole
 * width. DrawRealtimeWave calls CalPos per sample for points and drawECGWave per batch to refresh
 * one vertical strip. It calls the label methods once while building the grid bitmap.
 */
package ixdenia.com.ecg.wave.realtimewavedraw;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import ixdenia.com.ecg.util.ConstValue;

class UDraw12X1 extends UDrawMode {

	private final int LEAD_NUM = 12;

	public UDraw12X1(Rect rect) {
		super(rect);
		// The wave-only rect equals the whole area, so a sweep spans its full width.
		mOnlyWaveRect = new Rect(mWaveArea);
	}

	// 计算每个导联的起始坐标
	@Override
	public Point[] CalPos(int startX, float[] delta) {
		// Lead i's baseline is the centre of its band, y = height*(2i+1)/24 + top, truncated, with
		// delta added. Example: height 480, top 0 puts lead 0 at 20 and lead 11 at 460.
		Point[] pos = new Point[LEAD_NUM];
		int channelHeight = mWaveArea.height();
		for (int index = 0; index < LEAD_NUM; index++) {
			pos[index] = new Point();
			pos[index].x = startX + mWaveArea.left;
			float y1 = channelHeight * (float) (index * 2 + 1) / (LEAD_NUM * 2);
			float y2 = y1 + mWaveArea.top;
			float y = (int) y2 + delta[index];
			pos[index].y = (int) y;
		}
		return pos;
	}
	// canvas画面
	@Override
	public void drawECGWave(int startX, float[][] pos, SurfaceHolder mSurfaceHolder, Bitmap mBackGroundBitmap,
			Paint mWavePaint) {
		// Locks only a strip starting at startX, as wide as the batch's point count plus 8 pixels.
		// It copies that region of the grid bitmap to erase the old trace, then draws every lead.
		int waveHeight = mWaveArea.height();
		Rect rect = new Rect();
		rect.left = startX + mOnlyWaveRect.left;
		rect.right = rect.left + pos[0].length / 4 + 8;
		rect.top = 0;
		rect.bottom = waveHeight;
		RectF rectSrc = new RectF(rect);// 目标矩形

		final Canvas canvas = mSurfaceHolder.lockCanvas(rect);// 只锁定指定的区域
		if (canvas != null) {
			canvas.drawBitmap(mBackGroundBitmap, rect, rectSrc, null);

			for (int leadIndex = 0; leadIndex < LEAD_NUM; leadIndex++) {
				canvas.drawLines(pos[leadIndex], mWavePaint);
			}
			// 释放画布锁，并提交修改。
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
		
	}

	// 画导联名
	@Override
	public void drawLeadName(Canvas canvas, int mColorLeadName) {
		// Names sit on each baseline 15 pixels right of the area's left edge, in 12 dp text.
		Point[] point = CalPos(15, new float[LEAD_NUM]);
		Paint wavePaint = new Paint();
		wavePaint.setColor(mColorLeadName);
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		float pt = 12 * dm.density;
		wavePaint.setTextSize(pt);
		wavePaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 去除锯齿化
		for (int i = 0; i < LEAD_NUM; i++) {
			canvas.drawText(ConstValue.LEADNAME[i], point[i].x, point[i].y, wavePaint);
		}
	}

	// 画导联定标
	@Override
	public void drawOneMVLabel(Canvas canvas, int Color, float scaleX, float gain) {
		// The calibration pulse is drawn beside lead 6 only, starting at x 0. It runs flat for one
		// small cell, rises gain*scaleX, crosses two cells, falls, then runs flat for one cell.
		// Example: gain 10 and scaleX 4 give a pulse 40 px tall and 16 px wide.
		Point[] point = CalPos(0, new float[LEAD_NUM]);
		Paint wavePaint = new Paint();
		wavePaint.setColor(Color);
		// 画5条线段，每条线段需要4个坐标值
		float[] vertex = new float[20];
		for (int i = 6; i < 7; i++) {

			vertex[0] = 0;
			vertex[1] = point[i].y;
			vertex[2] = vertex[0] + scaleX;
			vertex[3] = vertex[1];
			vertex[4] = vertex[2];
			vertex[5] = vertex[3];
			vertex[6] = vertex[4];
			// 点坐标的放大系数由传入参数gain控制
			vertex[7] = vertex[5] - gain * scaleX;
			vertex[8] = vertex[6];
			vertex[9] = vertex[7];
			vertex[10] = vertex[8] + 2 * scaleX;
			vertex[11] = vertex[9];
			vertex[12] = vertex[10];
			vertex[13] = vertex[11];
			vertex[14] = vertex[12];
			vertex[15] = vertex[13] + gain * scaleX;
			vertex[16] = vertex[14];
			vertex[17] = vertex[15];
			vertex[18] = vertex[16] + scaleX;
			vertex[19] = vertex[17];

			canvas.drawLines(vertex, wavePaint);
		}
	}

	@Override
	public int getMinLeadLen() {
		return mOnlyWaveRect.width();
	}

	@Override
	public int getLeadNum() {
		return LEAD_NUM;
	}

}
