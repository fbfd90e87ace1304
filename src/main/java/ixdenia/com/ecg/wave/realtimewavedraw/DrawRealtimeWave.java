/*
 * Draws multi-lead ECG samples onto a SurfaceView as a sweeping trace over a dotted grid. The
 * placement of leads is left to a UDrawMode built by UModeFactory. The first drawToView call, and
 * the first one after reDraw or setDrawMode, runs drawBG: it reads the view size, derives pixel
 * scales, builds the mode and paints a cached grid bitmap. drawToView then turns each sample row
 * into chained line segments per lead. The mode copies grid pixels over the old trace and draws
 * the new one. The sweep column and each lead's last point carry over between calls, so the trace
 * continues across batches.
 */
package ixdenia.com.ecg.wave.realtimewavedraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.util.WindowsUtils;

public class DrawRealtimeWave {

	private UDrawMode mDrawMode;
	/**
	 * Sweep column where the next sample lands; it wraps once it passes the mode's getMinLeadLen.
	 */
	private int mStartX = 0;
	/**
	 * Last drawn point of each lead, which becomes the start of that lead's next segment.
	 */
	private Point[] mStartPoint;
	private float mScaleX = 4.0f, mScaleY = (float) 0.4;

	private int mSfWidth, mSfHeight;
	private int mColorBigGrid;
	private int mColorBackground;
	private int mColorWave;
	private int mColorWaveWithDataMissed;
	private int mColorLeadName;

	private boolean mIsBackDrawn;

	private Paint mWavePaint = null;

	private Bitmap mBitmapGrid = null;

	private SurfaceView mSurWaveView;
	private SurfaceHolder mSurWaveHolder;

	/**
	 * Channels read from each sample row; any leads after these repeat rhythm channels.
	 */
	private int mExamItem = 12;
	private int mDrawLeadNum = 12;

	private int[] mRhyLead = new int[3];
	private float mSpeed = 25f;
	private float mGain = 10f;

	/**
	 * Left margin in pixels, one big grid cell (five small cells); the wave area starts here.
	 */
	private int mEdge = 0;
	private int smallGridNum = 0;

	private int DRAW_MODE;

	public DrawRealtimeWave(Context context, SurfaceView sfWave, int drawMode) {
		mSurWaveView = sfWave;
		DRAW_MODE = drawMode;
		// Number of small grid cells that fit across the window width, taken from WindowsUtils.
		smallGridNum = (int) (WindowsUtils.getInstance(context).getWindowWidth()
				/ WindowsUtils.getInstance(context).getSmallCellWidth());
		setColor(context);
	}

	private Point[] calStartPoint() {
		float[] delta = new float[mDrawLeadNum];
		Point[] startP = mDrawMode.CalPos(0, delta);
		return startP;
	}

	private synchronized void cleanCanvas() {
		if (mStartPoint == null) {
			mStartPoint = calStartPoint();
		}
		// Turns the first lead's start x into a sweep column by removing the mEdge margin.
		mStartX = mStartPoint[0].x + 1 - mEdge;
	}

	private synchronized void drawBG() {

		// A null holder marks the uninitialised state, so the full setup runs only then. The grid
		// bitmap is posted to the whole surface once; later frames refresh strips only.
		if (mSurWaveHolder == null) {
			recycleBgBitmap();
			initCanvas();
			cleanCanvas();
			if (!mIsBackDrawn) {
				mIsBackDrawn = true;
				// Same class lock as recycleBgBitmap, so recycling there cannot overlap this post.
				synchronized (DrawRealtimeWave.class) {
					final Canvas canvas = mSurWaveHolder.lockCanvas();
					if (canvas != null) {
						canvas.drawBitmap(mBitmapGrid, 0, 0, null);
						mSurWaveHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	private synchronized Bitmap drawGrid() {

		int xpf = mSurWaveView.getWidth();
		int ypf = mSurWaveView.getHeight();

		// One big cell is five small cells in pixels; for example, a 1000 px view with 250 cells
		// gives 20.
		float gridWidth = (float) xpf / smallGridNum * 5;

		@SuppressWarnings("deprecation")
		Paint p = new Paint();
		p.setColor(mColorBigGrid);
		p.setStrokeWidth((float) 0.5);
		// Dot spacing is one small cell, raised to 4 when it is two pixels or less.
		float m = gridWidth / 5;
		if (m <= 2) {
			m = 4f;
		}

		Bitmap bitmapGrid = Bitmap.createBitmap(xpf, ypf, Bitmap.Config.RGB_565);

		Canvas c = new Canvas(bitmapGrid);

		c.drawColor(mColorBackground);

		float rowf = ypf;
		float columnf = xpf;

		// Dotted vertical line at every big-cell column, with a dot every m pixels down.
		for (int i = 0; i <= columnf / gridWidth; i++) {
			for (float j = 0; j <= rowf; j += m) {
				c.drawPoint(i * gridWidth, j, p);
			}
		}

		// Dotted horizontal line at every big-cell row.
		for (float j = 0; j <= columnf; j += m) {
			for (int i = 0; i <= rowf / gridWidth; i++) {
				c.drawPoint(j, i * gridWidth, p);
			}
		}
		// 画导联名
		mDrawMode.drawLeadName(c, mColorLeadName);

		// 画定标电压(1mV)
		mDrawMode.drawOneMVLabel(c, mColorWave, mScaleX, mGain);

		return bitmapGrid;
	}

	private void initCanvas() {

		mSurWaveHolder = mSurWaveView.getHolder();

		mSfHeight = mSurWaveView.getHeight();
		mSfWidth = mSurWaveView.getWidth();
		// Float division, as the grid in drawGrid uses.
		mScaleX = (float) mSfWidth / smallGridNum;
		// Example: width 1000 and 250 cells give mScaleX 4; gain 10 gives b 40, so mScaleY =
		// 40*0.1575/1000 = 0.0063 px per sample unit.
		double a = 0.1575;
		double b = mGain * mScaleX;
		mScaleY = (float) (b * a / 1000);
		mWavePaint = new Paint();
		mWavePaint.setStrokeWidth((float) 1);
		// 抗锯齿
		mWavePaint.setAntiAlias(true);
		// 对位图进行滤波处理
		mWavePaint.setFilterBitmap(true);
		// Example: mScaleX 4 gives a 20 px margin. The mode's rect begins after it, so the mode
		// needs this value before it is created.
		mEdge = (int) (5 * mScaleX);
		Rect mWaveRect = new Rect(mEdge, 0, mSfWidth, mSfHeight);

		mDrawMode = UModeFactory.createDrawMode(DRAW_MODE, mWaveRect);

		// Modes above 2 read 18 channels per row; the others read 12.
		if (DRAW_MODE > 2) {
			mExamItem = 18;
		} else {
			mExamItem = 12;
		}
		mDrawLeadNum = mDrawMode.getLeadNum();

		// Rhythm sources are channels 1, 6 and 10, from getRhythm.
		for (int i = 0; i < 3; i++) {
			mRhyLead[i] = getRhythm(i);
		}
		mDrawMode.setRhyLead(mRhyLead);

		mStartPoint = calStartPoint();

		// Built after the mode exists, because lead names and the calibration mark are drawn
		// through the mode with mScaleX and mGain.
		mBitmapGrid = drawGrid();
		mIsBackDrawn = false;

		// drawBG's cleanCanvas moves this to the first start column right after.
		mStartX = 0;
	}

	private void recycleBgBitmap() {
		if (mBitmapGrid != null) {
			synchronized (DrawRealtimeWave.class) {
				mBitmapGrid.recycle();
				mBitmapGrid = null;
			}
		}
	}

	/**
	 * Each pass of the outer loop fills at most the rest of one sweep, and offset advances by the
	 * rows consumed.
	 */
	public synchronized void drawToView(List<short[]> listData, boolean isDataMiss) {
		drawBG();

		int features = 0;
		int size = listData.size();

		for (int offset = 0; offset < size; offset = features) {
			final int minWidth = mDrawMode.getMinLeadLen();// 一次有效波形的宽度
			// Rows this pass take the smaller of the rows left and the columns left through
			// minWidth inclusive. Example: minWidth 200, mStartX 150 and 100 rows give 51 rows, a
			// wrap, then 49.
			int count = size - offset >= minWidth - mStartX + 1 ? minWidth - mStartX + 1: size - offset;

			int dimLine = 4;
			// Each lead gets count segments of four floats (x0, y0, x1, y1). The first start is
			// seeded with mStartPoint, so the trace joins the previous batch.
			float[][] pos = new float[mDrawLeadNum][dimLine * count];
			float[] vChannel = new float[mDrawLeadNum];
			for (int i = 0; i < mDrawLeadNum; i++) {
				pos[i][0] = mStartPoint[i].x;
				pos[i][1] = mStartPoint[i].y;
			}

			Point[] point;
			int footerPos = 0;
			int i = 0;
			int start = mStartX;
			for (; start <= minWidth; start++) {
				if (offset + i >= size) {// 数据已取完
					break;
				}
				// 每个short[]为一个采样时刻各导联的数据
				for (int j = 0; j < mExamItem && listData.size() > 0; j++) {
					int index = offset + i;
					int value = listData.get(index)[j];
					// Negated because screen y grows downward.
					vChannel[j] = -value * mScaleY;
				}
				// repeat the rhythm
				for (int j = mExamItem; j < mDrawLeadNum; j++) {
					vChannel[j] = vChannel[mRhyLead[j - mExamItem]];
				}

				// A sweep starting at column zero replaces the first segment start with the first
				// point, so no line runs back from the old end. Extra rhythm leads move only x and
				// keep the previous y.
				if (footerPos == 0 && mStartX == 0) {
					point = mDrawMode.CalPos(start, vChannel);
					for (int j = 0; j < mExamItem; j++) {
						pos[j][0] = point[j].x;
						pos[j][1] = point[j].y;
					}
					for (int j = mExamItem; j < mDrawLeadNum; j++) {
						pos[j][0] = point[j].x;
						pos[j][1] = pos[j][1];
					}
				}

				point = mDrawMode.CalPos(start, vChannel);
				for (int j = 0; j < mDrawLeadNum; j++) {
					// Each point ends segment i and, unless it is the last, starts segment i+1.
					// Example: count 3 gives 12 floats: start→p0, p0→p1, p1→p2.
					pos[j][dimLine * (i) + dimLine - 2] = point[j].x;
					pos[j][dimLine * (i) + dimLine - 1] = point[j].y;
					if (i < count - 1) {
						pos[j][dimLine * (i) + dimLine] = point[j].x;
						pos[j][dimLine * (i) + dimLine + 1] = point[j].y;
					}
				}
				i++;
				footerPos++;
			}
			if (mStartX > 0) {
				mStartX--;
			}
			// Draws only with a holder and a live grid bitmap. Red marks batches flagged as
			// missing data.
			if (mSurWaveHolder != null && mBitmapGrid.isRecycled() == false) {
				if (isDataMiss) {
					mWavePaint.setColor(mColorWaveWithDataMissed);
				} else
					mWavePaint.setColor(mColorWave);
				mDrawMode.drawECGWave(mStartX, pos, mSurWaveHolder, mBitmapGrid, mWavePaint);
			}

			features = offset + i;
			mStartX = start;
			for (int j = 0; j < mDrawLeadNum; j++) {
				// Keeps each lead's last endpoint, at indices 4*count-2 and 4*count-1.
				mStartPoint[j].x = (int) pos[j][dimLine * count - 2];
				mStartPoint[j].y = (int) pos[j][dimLine * count - 1];
			}

			// Past minWidth the sweep wraps: start points are recomputed at column 0 and mStartX
			// moves to the first column.
			if (start > minWidth) {
				mStartX = 0;
				mStartPoint = calStartPoint();
				mStartX = mStartPoint[0].x + 1 - mEdge;
			}
		}
	}

	/**
	 * Clearing the holder makes drawBG rebuild scales, mode and grid with the new gain right here.
	 */
	public synchronized void reDraw(float speed, float gain) {
		mSurWaveHolder = null;
		mSpeed = speed;
		mGain = gain;
		drawBG();
	}

	public void setColor(Context context) {
		mColorBigGrid = context.getResources().getColor(R.color.waveBiggrid1);
		mColorBackground = context.getResources().getColor( R.color.waveBackground1);
		mColorWave = context.getResources().getColor(R.color.waveColor1);
		mColorLeadName = context.getResources().getColor(R.color.white);
		mColorWaveWithDataMissed = context.getResources().getColor(R.color.red);
	}

	public void setDrawMode(int mode) {
		DRAW_MODE = mode;
		// Before first initialisation only the mode number is stored; drawBG applies it later.
		if (mDrawMode != null)
			reDraw(mSpeed, mGain);
	}

	/**
	 * Maps 0→1, 1→6 and 2→10, and anything else to 0. These are channel indices that the extra
	 * leads repeat.
	 */
	private static int getRhythm(int rhy) {
		int randomRhy = 0;
		randomRhy = rhy;
		switch (randomRhy) {
			case 0:
				randomRhy = 1;
				break;
			case 1:
				randomRhy = 6;
				break;
			case 2:
				randomRhy = 10;
				break;
			default:
				randomRhy = 0;
				break;
		}
		return randomRhy;
	}
}
