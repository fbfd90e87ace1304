/*
 * Renders a narrow strip, one big grid cell wide, that holds the ECG grid with one calibration
 * pulse per row of the given style. The grid and pulses are drawn once into an RGB_565 bitmap, and
 * onDraw only copies that bitmap. The cell size comes from the window width, and scale() widens
 * it, rebuilds the bitmap and resizes the view's layout width to match.
 */
package ixdenia.com.ecg.wave.analysis.wave;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.util.WindowsUtils;

public class CalibratorView extends View {

	private int mCalibratorHeight;

	private EWaveFormStyle mStyle;
	private float mGain;
	private float mCellSize;
	// 画笔
	private Paint mPaint;

	// 宽高
	private RectF mAreaRect;
	// 画板，暂存
	private Bitmap mBitmap;
	// 画布
	private Canvas mCanvas;

	private int mColorCalibrator;// 标定线
	private int mColorGrid;// 网格
	private int mColorBack;// 背景

	/**
	 * This constructor skips initData, so no bitmap exists and onDraw draws nothing.
	 */
	public CalibratorView(Context context) {
		super(context);
	}

	/**
	 * 高宽
	 *
	 * @param context
	 * @param height
	 *            测量的高
	 * @param style
	 *            测量的风格
	 * @param defaultGainOrArithmetic
	 *            增益
	 */
	public CalibratorView(Context context, int height, EWaveFormStyle style, float defaultGainOrArithmetic) {
		super(context);

		this.mCalibratorHeight = height;
		this.mStyle = style;

		// Height and style must be set first, because createBitmap reads the height and
		// drawCalibrator reads the style's row count.
		initData(defaultGainOrArithmetic);
	}

	/**
	 * 创建画布
	 */
	private void createBitmap() {
		// Width and height must each round to at least one pixel, because Bitmap.createBitmap
		// rejects zero sizes.
		mBitmap = Bitmap.createBitmap(Math.round(mAreaRect.width()), Math.round(mAreaRect.height()),
				Bitmap.Config.RGB_565);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(mColorBack);
		// The grid is drawn before the pulses so the pulses sit on top.
		drawGrid();
		drawCalibrator();
	}

	/**
	 * 画标定线
	 */
	private void drawCalibrator() {
		mPaint.reset();
		mPaint.setColor(mColorCalibrator);

		// 宽度等于一大格
		float width = mCellSize;
		// 四分之一格
		float cell = width / 4;

		int row = mStyle.getRow();

		// 标定线高度
		float lineTop = (mGain / 10) * (mCellSize * 2);

		// 总高度
		int height = this.mCalibratorHeight;
		// 有多少行
		int lead = row;
		// 一行的高度
		int rowH = height / lead;

		for (int i = 0; i < lead; i++) {
			// 开始位置
			float top = (i * 4 + 3) * rowH >> 2;

			// 坐标列表：四个x坐标，两个y坐标
			float line[] = new float[] { 0.0f, 0.0f + cell * 1, 0.0f + cell * 3, 0.0f + width, top, top - lineTop - 1 };

			// These five segments trace a rectangular step: baseline, up, across the top, down,
			// and back to the baseline.
			mCanvas.drawLine(line[0], line[4], line[1], line[4], mPaint);
			mCanvas.drawLine(line[1], line[4], line[1], line[5], mPaint);
			mCanvas.drawLine(line[1], line[5], line[2], line[5], mPaint);
			mCanvas.drawLine(line[2], line[5], line[2], line[4], mPaint);
			mCanvas.drawLine(line[2], line[4], line[3], line[4], mPaint);

		}
	}

	/**
	 * 画网格
	 */
	private void drawGrid() {
		mPaint.reset();
		mPaint.setColor(mColorGrid);

		// 主网格
		float bigH = mCellSize;
		// 小格
		float samllH = bigH / 5;

		// Below 20 px per cell the grid is drawn as dots. The horizontal dotted rows sit half a
		// cell below each big-cell boundary, and the vertical dotted columns sit on each big-cell
		// boundary.
		if (mCellSize < 20) {
			// 画点
			for (float y = mAreaRect.top + mCellSize / 2; y < mAreaRect.bottom; y += mCellSize) {
				for (float x = mAreaRect.left + samllH; x < mAreaRect.right; x += samllH) {
					mCanvas.drawPoint((int) x, (int) y, mPaint);
				}
			}

			for (float x = mAreaRect.left + mCellSize; x < mAreaRect.right; x += mCellSize) {
				for (float y = mAreaRect.top + samllH; y < mAreaRect.bottom; y += samllH) {
					mCanvas.drawPoint((int) x, (int) y, mPaint);
				}
			}
		} else {
			// 画线(先画主线)
			for (float t = mAreaRect.top + bigH; t < mAreaRect.bottom; t += bigH) {
				mCanvas.drawLine(mAreaRect.left, t, mAreaRect.right, t, mPaint);
			}

			for (float l = mAreaRect.left + bigH; l < mAreaRect.right; l += bigH) {
				mCanvas.drawLine(l, mAreaRect.top, l, mAreaRect.bottom, mPaint);
			}

			int countY = 0;
			for (float t = mAreaRect.top + samllH; t < mAreaRect.bottom; t += samllH) {
				countY++;// 横越的行数
				// Every fifth small row and column lies on a major line that is already drawn, so
				// it is skipped.
				if (countY % 5 == 0) {
					continue;
				}

				int countX = 0;
				for (float l = mAreaRect.left + samllH; l < mAreaRect.right; l += samllH) {
					countX++;
					if (countX % 5 == 0) {
						continue;
					}
					// 过滤中横
					mCanvas.drawPoint(l, t, mPaint);
				}
			}
		}
	}

	/**
	 * 初始数据
	 *
	 * @param defaultGainOrArithmetic
	 *            增益
	 */
	private void initData(float defaultGainOrArithmetic) {
		this.mGain = defaultGainOrArithmetic;

		int width = WindowsUtils.getInstance(this.getContext()).getWindowWidth();

		// The cell is 1/51 of the window width. For example, 1080 px gives about 21.2 px per cell,
		// which selects the line grid.
		mCellSize = width / 51.0f;
		// 大格
		mAreaRect = new RectF(0, 0, mCellSize, mCalibratorHeight);

		Resources res = this.getResources();
		mColorCalibrator = res.getColor(R.color.waveColor1);
		mColorGrid = res.getColor(R.color.waveBiggrid1);
		mColorBack = res.getColor(R.color.waveBackground1);

		mPaint = new Paint();

		createBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until a bitmap has been created, nothing is drawn.
		synchronized (this) {
			if (mBitmap != null) {
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}
		}
	}

	/**
	 * 缩放
	 * 
	 * @param ratio
	 */
	public void scale(float ratio) {
		// The ratio is added in pixels, not multiplied, so 21.2 plus 2 gives 23.2. The pulse
		// height and the choice between dot and line grid follow the new size.
		this.mCellSize += ratio;

		this.mAreaRect.right = this.mCellSize;
		createBitmap();

		ViewGroup.LayoutParams params = this.getLayoutParams();
		// The width is truncated to whole pixels, while the bitmap width is rounded. The view must
		// already have layout params for this call to work.
		params.width = (int) this.mCellSize;
		this.setLayoutParams(params);
		invalidate();
	}

}
