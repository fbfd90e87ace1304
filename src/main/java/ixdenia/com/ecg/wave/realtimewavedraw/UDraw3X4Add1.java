/*
 * Lays out twelve leads as four columns of three rows in the top three quarters, plus a thirteenth
 * rhythm lead in the bottom quarter. A sweep covers a quarter of the width, so all four columns
 * advance together, each at its column offset. The rhythm lead is computed at column 0 and shifted
 * by calRhyPos into the next quarter on each wrap. It therefore crosses the full width over four
 * sweeps. drawECGWave refreshes the bottom quarter only in the column holding the rhythm cursor.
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

class UDraw3X4Add1 extends UDrawMode {

	private boolean flag;
	private final int LEAD_NUM = 13;
	private int[] mRhyPos = new int[] { 0, 0 };
	int count = 0;

	public UDraw3X4Add1(Rect rect) {
		super(rect);
		flag = false;
		// mRhyLead[0] names the rhythm strip in drawLeadName.
		mRhyLead = new int[3];
		mRhyLead[0] = 1;
		mRhyLead[1] = 6;
		mRhyLead[2] = 11;
		setRhyRect();
		setWaveRect();
	}

	// 计算节律导联的横坐标
	private int calRhyPos(int startX) {
		// startX 向前推进
		if (startX >= mRhyPos[0]) {
			// 最后面一段
			if (mRhyPos[1] >= mOnlyWaveRect.width()) {
				// Still advancing: a position at or past the full width returns to the first
				// quarter; otherwise the current quarter is kept, offset by startX.
				mRhyPos[1] = startX;
			}
			// 倒数第二段
			else if (mRhyPos[1] >= mOnlyWaveRect.width() * 3 / 4) {
				mRhyPos[1] = startX + mOnlyWaveRect.width() * 3 / 4;
			}
			// 中间段
			else if (mRhyPos[1] >= mOnlyWaveRect.width() * 2 / 4) {
				mRhyPos[1] = startX + mOnlyWaveRect.width() * 2 / 4;
			}
			// 第二段
			else if (mRhyPos[1] >= mOnlyWaveRect.width() * 1 / 4) {
				mRhyPos[1] = startX + mOnlyWaveRect.width() * 1 / 4;
			}
			// 第一段
			else {
				mRhyPos[1] = startX;
			}
		}
		// startX 回到起点，进入下一段
		else {
			// 第一段
			if (mRhyPos[1] <= mOnlyWaveRect.width() / 4) {
				// startX went backwards, so the sweep wrapped; move to the next quarter. Example,
				// width 800: position 200 with startX 1 gives 201. Later 400 gives startX+400, 600
				// gives startX+600, and 800 gives startX.
				mRhyPos[1] = startX + mOnlyWaveRect.width() / 4;
			}
			// 第二段
			else if (mRhyPos[1] <= mOnlyWaveRect.width() / 2) {
				mRhyPos[1] = startX + mOnlyWaveRect.width() / 2;
			}
			// 第三段
			else if (mRhyPos[1] <= mOnlyWaveRect.width() * 3 / 4) {
				mRhyPos[1] = startX + mOnlyWaveRect.width() * 3 / 4;
			}
			// 第四段
			else if (mRhyPos[1] <= mOnlyWaveRect.width()) {
				mRhyPos[1] = startX;
			}
		}

		// Stores startX so the next call can spot a wrap; the returned x is absolute.
		mRhyPos[0] = startX;
		return mRhyPos[1] + mOnlyWaveRect.left;
	}

	private void setRhyRect() {
		mRhyRect = new Rect[3];
		int channelHeight = mWaveArea.height();
		// 节律导联区域
		for (int i = 0; i < 1; i++) {
			// Only the first of three slots is filled. LEAD_NUM/3 is 4 in integer math, so it
			// spans 3/4 to the bottom; height 400 gives 300 to 400.
			mRhyRect[i] = new Rect();
			mRhyRect[i].left = mWaveArea.left;
			mRhyRect[i].right = mWaveArea.right;
			mRhyRect[i].top = mWaveArea.top + channelHeight * (i + 3)
					/ (LEAD_NUM/3);
			mRhyRect[i].bottom = mWaveArea.top + channelHeight * (i + 4)
					/ (LEAD_NUM/3);
		}
	}

	private void setWaveRect() {
		int channelHeight = mWaveArea.height();
		mOnlyWaveRect.left = mWaveArea.left;
		mOnlyWaveRect.right = mWaveArea.right;
		mOnlyWaveRect.top = mWaveArea.top;
		// The top three quarters hold the 4x3 lead grid.
		mOnlyWaveRect.bottom = mWaveArea.top + channelHeight * 3 / 4;
	}

	@Override
	public Point[] CalPos(int startX, float[] delta) {
		Point[] pos = new Point[LEAD_NUM];
		int channelHeight = mWaveArea.height();// 总高度
		// Lead i*3+index sits in column i, offset by width*i/4, with its row baseline at
		// height*(2*index+1)/8. The rhythm lead sits at 7/8 in column 0. Example: height 400 gives
		// 50, 150, 250 and 350.
		for (int i = 0; i < 4; i++) {
			for (int index = 0; index < 3; index++) {// 导联模块
				pos[i * 3 + index] = new Point();
				pos[i * 3 + index].x = startX + mWaveArea.width() * i / 4
						+ mWaveArea.left;
				pos[i * 3 + index].y = (int) ((int) (channelHeight * (float) (index * 2 + 1)
						/ 8.0F + mWaveArea.top) + delta[i * 3 + index]);
			}

		}
		// 第四行小窗口
		pos[12] = new Point();
		pos[12].x = startX + mWaveArea.left;
		pos[12].y = (int) ((int) (channelHeight * 7.0F
				/ 8.0F + mWaveArea.top) + delta[12]);
		return pos;
	}

	@Override
	public void drawECGWave(int startX, float[][] pos,
			SurfaceHolder mSurfaceHolder, Bitmap mBackGroundBitmap,
			Paint mWavePaint) {
		if (mSurfaceHolder != null) {
			int canvasWidth = mWaveArea.width();
			int canvasHeight = mWaveArea.height();// 总高度

			// 确定启用辅助导联的导联位置
			int rhy = 0;
			int randomRhy = calRhyPos(startX);
			// Finds the quarter holding the rhythm cursor; that column's lock also covers the
			// bottom quarter.
			if (randomRhy - mOnlyWaveRect.left < mOnlyWaveRect.width() * 1 / 4)
				rhy = 0;
			else if (randomRhy - mOnlyWaveRect.left < mOnlyWaveRect.width()
					* 2 / 4)
				rhy = 1;
			else if (randomRhy - mOnlyWaveRect.left < mOnlyWaveRect.width()
					* 3 / 4)
				rhy = 2;
			else
				rhy = 3;

			for (int ilead = 0; ilead < 4; ilead++) {
				Rect rect = new Rect();
				rect.left = (int) (canvasWidth * ilead / 4 + startX
						+ mOnlyWaveRect.left);
				// Batch point count plus 8 pixels, clipped so it stays inside its column.
				rect.right = rect.left + pos[0].length / 4 + 8;
				// 不超出当前模块的右边界
				if (rect.right > mOnlyWaveRect.left + canvasWidth * (ilead + 1)
						/ 4) {
					rect.right = mOnlyWaveRect.left + canvasWidth
							* (ilead + 1) / 4;
				}
				rect.top = 0;
				// 确定哪一个导联画辅助导联
				if (ilead == rhy) {
					rect.bottom = canvasHeight;
				} else {
					rect.bottom = canvasHeight * 3 / 4;
				}
				Rect rectSrc = new Rect(rect);
				RectF rectDes = new RectF(rectSrc);

				// 锁定当前模块的区域
				final Canvas canvas = mSurfaceHolder.lockCanvas(rect);
				if (canvas == null) {
					// A column whose lock fails is skipped for this batch.
					continue;
				}
				canvas.drawBitmap(mBackGroundBitmap, rectSrc, rectDes, null);
				// 画波形
				for (int index = 0; index < 3; index++) {
					canvas.drawLines(pos[ilead * 3 + index], mWavePaint);
				}

				// 在当前模块画辅助导联
				if (ilead == rhy) {
					// startY holds the rhythm lead's first x. Every x (even index) shifts by
					// randomRhy - startY to move the trace to the rhythm position. The clone
					// leaves pos unchanged.
					float startY = pos[LEAD_NUM - 1][0];
					float[] array = pos[LEAD_NUM - 1].clone();
					for (int i = 0; i < array.length; i++) {
						if (i % 2 == 0) {
							array[i] = array[i] - startY + randomRhy;
						}
					}
					canvas.drawLines(array, mWavePaint);
				}
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		flag = false;
	}

	@Override
	public void drawLeadName(Canvas canvas, int mColorLeadName) {
		// Labels sit 9 px right and 15 px up. Leads after the first column (i > 2) get a vertical
		// tick marking their column start.
		Point[] point = CalPos(0, new float[LEAD_NUM]);
		Paint wavePaint = new Paint();
		wavePaint.setColor(mColorLeadName);
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		float pt = 12 * dm.density;
		wavePaint.setTextSize(pt);
		wavePaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 去除锯齿化
		int deltaX = 9;
		int deltaY = 15;
		for (int i = 0; i < LEAD_NUM - 1; i++) {
			canvas.drawText(ConstValue.LEADNAME[i], point[i].x + deltaX,
					point[i].y - deltaY, wavePaint);
			if (i > 2) {
				canvas.drawLine(point[i].x, point[i].y - deltaY, point[i].x,
						point[i].y + deltaY, wavePaint);
			}
		}

		for (int i = 0; i < 1; i++) {
			String name = ConstValue.LEADNAME[mRhyLead[i]];
			canvas.drawText(name, point[i + LEAD_NUM - 1].x + deltaX,
					point[i + LEAD_NUM - 1].y - deltaY, wavePaint);
		}
	}

	@Override
	public void drawOneMVLabel(Canvas canvas, int Color, float scaleX,
			float mGain) {
		// The calibration pulse is drawn beside the rhythm lead only, at x 0, with the same
		// five-segment shape as above.
		Point[] point = CalPos(0, new float[LEAD_NUM]);
		Paint wavePaint = new Paint();
		wavePaint.setColor(Color);

		// 画5条线段，每条线段需要4个坐标值
		float[] vertex = new float[20];

		// 在辅助导联处画定标
		for (int i = LEAD_NUM - 1; i < LEAD_NUM; i++) {

		 	vertex[0] = 0;
			vertex[1] = point[i].y;
			vertex[2] = vertex[0] + scaleX;
			vertex[3] = vertex[1];
			vertex[4] = vertex[2];
			vertex[5] = vertex[3];
			vertex[6] = vertex[4];
			// 点坐标的放大系数由传入参数mGain控制
			vertex[7] = vertex[5] - mGain * scaleX;
			vertex[8] = vertex[6];
			vertex[9] = vertex[7];
			vertex[10] = vertex[8] + 2 * scaleX;
			vertex[11] = vertex[9];
			vertex[12] = vertex[10];
			vertex[13] = vertex[11];
			vertex[14] = vertex[12];
			vertex[15] = vertex[13] + mGain * scaleX;
			vertex[16] = vertex[14];
			vertex[17] = vertex[15];
			vertex[18] = vertex[16] + scaleX;
			vertex[19] = vertex[17];

			canvas.drawLines(vertex, wavePaint);
		}
	}

	@Override
	public int getMinLeadLen() {
		// One sweep is a quarter of the width, the width of one column.
		return mOnlyWaveRect.width() / 4;
	}

	@Override
	public int getLeadNum() {
		return LEAD_NUM;
	}

}
