/*
 * Draws scrolling real-time ECG traces onto a SurfaceView, column by column. On the first
 * drawSamples call, or after setScale clears the holder, prepareSurface runs initLayout.
 * initLayout measures the view, derives pixels per small cell, the amplitude scale and a left
 * margin, builds the UDrawMode for the current mode, and renders a dotted grid bitmap with labels
 * and calibration. drawSamples turns each sample into per-channel line segments that start at
 * lastPoint and passes them with the grid to drawMode.drawWave. When a row's maximum x is passed,
 * it wraps back to the margin. columnX and lastPoint carry the pen position from one call to the
 * next.
 */
package cn.com.braletor.health.doctor.dongruan.ecg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.braletor.health.doctor.util.DeviceUtils;

import java.util.List;

import ixdenia.com.ecg.util.WindowsUtils;

public class DrawRealtimeWave {

	private final String tag = DrawRealtimeWave.class.getName();

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	
	private int surfaceWidth;
	private int surfaceHeight;

	private boolean backgroundDrawn;

	private int columnX = 0;

	// 1mm小格的像素宽度 = 绘图区域宽度 / 一屏小格数
	private float cellScale = 4;

	// 幅度缩放比例(绘制的数据 = 数据换算值 * 缩放比例)
	private float amplitudeScale = 0.4F;

	private int alarmColor;
	private int gridColor;
	private int labelColor;

	private int normalColor;

	private int backgroundColor;

	/**
	 * 波形绘制器(抽象类)
	 */
	private UDrawMode drawMode;

	/**
	 * 上一次的点
	 */
	private Point lastPoint[];

	private Paint paint = null;

	protected Bitmap gridBitmap = null;
	private int leadCount = 12;
	private int sampleCount = leadCount;
	private int[] channelOffsets = new int[3];
	private int mode;

	// paperSpeed：走纸速度 gain：增益
	private float paperSpeed = 25f, gain = 10f;
	private int leftMargin = 0;

	// 一屏的小格数目
	private int cellsPerScreen = 0;

	/**
	 * 构造
	 *
	 * @param context
	 *            上下文
	 * @param obj
	 *            绘图用的SurfaceView
	 * @param mode
	 *            模式(取值在UModeFactory定义)
	 */
	public DrawRealtimeWave(Context context, SurfaceView obj, int mode) {
		surfaceView = obj;
		this.mode = mode;

		// 一屏的小格数 = 屏幕宽度 / 小格宽度
		cellsPerScreen = (int) (WindowsUtils.getInstance(context).getWindowWidth() / WindowsUtils.getInstance(context).getSmallCellWidth());

		initColors(context);
	}

	/**
	 * 以全零数据在x=0处创建各通道的初始点
	 * 
	 * @return 初始化Point数组
	 */
	private Point[] createPointBuffer() {
		// Each channel's start point is the drawMode mapping of x 0 with all-zero data. The array
		// length is sampleCount, so drawMode must be created before this is called.
		return this.drawMode.getPoints(0, new float[this.sampleCount]);
	}

	/**
	 * 根据上一次的点计算当前的列偏移
	 * <p>
	 * columnX = ...
	 */
	private synchronized void updateOffset() {
		if (this.lastPoint == null) {
			this.lastPoint = createPointBuffer();
		}
		// x轴偏移+1
		this.columnX = (this.lastPoint[0].x + 1 - leftMargin);
		
	}

	/**
	 * 恢复背景图片
	 * <p>
	 * surfaceView —> surfaceHolder <br>
	 * cellScale <br>
	 * leftMargin <br>
	 * drawMode <br>
	 * leadCount
	 */
	private synchronized void prepareSurface() {

		// 如果surfaceHolder为null，则重新初始化并创建背景图
		if (surfaceHolder == null) {
			// 释放已有的背景图
			recycleBitmap();

			// 根据屏幕大小
			initLayout();

			// initLayout has just reset columnX to 0 and rebuilt lastPoint, so this recomputes the
			// start column from those fresh points.
			updateOffset();

			// initLayout sets backgroundDrawn back to false, so the grid is posted once after each
			// re-initialization.
			if (!this.backgroundDrawn) {
				this.backgroundDrawn = true;
				// 绘制背景图
				synchronized (DrawRealtimeWave.class) {
					// lockCanvas can return null while the surface is not ready. The grid is then
					// not posted, yet backgroundDrawn stays true.
					Canvas localCanvas = surfaceHolder.lockCanvas();
					if (localCanvas != null) {
						localCanvas.drawBitmap(gridBitmap, 0F, 0F, null);
						surfaceHolder.unlockCanvasAndPost(localCanvas);
					}
				}
			}
		}
	}

	/**
	 * 创建背景图
	 * <p>
	 * surfaceView <br>
	 * cellsPerScreen <br>
	 * gridColor <br>
	 * labelColor <br>
	 * normalColor <br>
	 * gain
	 * 
	 * @return Bitmap
	 */
	private synchronized Bitmap createGridBitmap() {

		int width = surfaceView.getWidth();
		int height = surfaceView.getHeight();
		// 大格子的尺寸(像素单位)
		float cellWidth = (float) width / cellsPerScreen * 5F;

		Paint paint = new Paint();
		paint.setColor(gridColor);
		paint.setStrokeWidth(0.5F);

		float oneRectWidth = cellWidth / 5.0F;
		// With a width of 400 px and 250 cells the small step is 1.6 px. It is raised to 4 px
		// here, while the large spacing stays 8 px.
		if (oneRectWidth <= 2) {
			// 防止小格子过小
			oneRectWidth = 4;
		}

		float columnYNumber = 0.0F;
		float columnXNumber = 0.0F;

		// 创建背景图
		Bitmap localBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(localBitmap);

		// 填充背景色
		canvas.drawColor(backgroundColor);
		// 每条大格竖线上按小格间距画点
		for (columnYNumber = 0.0F; columnYNumber <= (float) width / cellWidth; columnYNumber++) {

			// These dots run down each vertical large-cell line at small-cell spacing.
			for (float columnYRow = 0; columnYRow <= height; columnYRow += oneRectWidth) {
				canvas.drawPoint(columnYNumber * cellWidth, columnYRow, paint);
			}
		}

		// 每条大格横线上按小格间距画点
		for (columnXNumber = 0F;

		columnXNumber <= width;

		columnXNumber += oneRectWidth) {
			// These dots run along each horizontal large-cell line at small-cell spacing.
			int columnXRow = 0;
			while (columnXRow <= (float) height / cellWidth) {

				canvas.drawPoint(columnXNumber, columnXRow * cellWidth, paint);
				columnXRow += 1;
			}
		}

		// 绘制导联标签
		drawMode.drawLabels(canvas, labelColor);
		// 绘制定标
		drawMode.drawCalibration(canvas, normalColor, this.cellScale, gain);
		return localBitmap;
	}

	/**
	 * 根据SurfaceView的尺寸初始化绘图参数
	 * <p>
	 * 设置 surfaceHolder surfaceHeight surfaceWidth paint leftMargin cellScale drawMode
	 * leadCount gridBitmap backgroundDrawn columnX lastPoint
	 */
	private void initLayout() {
		surfaceHolder = surfaceView.getHolder();// 获取绘图对象
		surfaceHeight = surfaceView.getHeight();
		surfaceWidth = surfaceView.getWidth();
		// Float division keeps the fraction: 1000 / 270 gives about 3.7.
		cellScale = ((float) surfaceWidth / cellsPerScreen);

		if (DeviceUtils.isFullAmplitude()) {
			// The gain set through setScale takes effect here. With cellScale 4 and gain 10,
			// amplitudeScale is 40 in full mode and 20 otherwise.
			this.amplitudeScale = (cellScale * gain * 1.0F);
		} else {
			this.amplitudeScale = (cellScale * gain * 0.5F);
		}

		// 去边锯齿
		paint = new Paint();
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// The margin is one large cell (5 small cells). For example, cellScale 4 gives 20 px.
		leftMargin = (int) (cellScale * 5);// 左侧留白宽度
		// 波形绘制区域：左侧留出leftMargin
		Rect leftTopRightBottomRect = new Rect(leftMargin, 0, surfaceWidth, surfaceHeight);
		// The drawMode rectangle starts after the margin, so traces never overlap the calibration
		// area.
		drawMode = UModeFactory.create(mode, leftTopRightBottomRect);

		// 需要绘制波形的导联数目 mode>2：18 其他：12
		if (mode > 2) {
			this.leadCount = 18;

		} else {
			this.leadCount = 12;

		}

		this.sampleCount = drawMode.getChannelCount();

		// 计算附加通道对应的导联
		for (int i = 0; i < 3; i++) {
			// The source leads are fixed as 1, 6 and 10, whatever the mode.
			this.channelOffsets[i] = getChannelOffset(i);
		}

		drawMode.setChannelOffsets(channelOffsets);

		// 初始化历史点信息
		this.lastPoint = createPointBuffer();

		// 创建背景网格图
		gridBitmap = createGridBitmap();
		// The grid and lastPoint depend on the new drawMode, so they are rebuilt only after it is
		// created.
		backgroundDrawn = false;
		this.columnX = 0;

	}

	/**
	 * 回收背景信息
	 */
	private void recycleBitmap() {
		if (gridBitmap != null) {
			synchronized (DrawRealtimeWave.class) {
				// The bitmap is recycled under the same class lock that guards posting the grid in
				// prepareSurface.
				gridBitmap.recycle();
				gridBitmap = null;
			}
		}
	}

	/**
	 * 绘制样本
	 * 
	 * @param ecg_samplesList
	 *            每个元素为一个采样时刻各导联的数据
	 * @param silenceOK
	 *            为true时使用报警颜色绘制
	 */
	public synchronized void drawSamples(List<short[]> ecg_samplesList,
			boolean silenceOK) {

		// An empty list draws nothing, but prepareSurface still initializes the surface.
		final int maxCount = ecg_samplesList.size();

		// 得到Surface的尺寸，动态创建(一次)
		prepareSurface();

		int sampleIndex = 0;

		while (sampleIndex < maxCount) {
			// 一行可绘制的最大x坐标
			int allWidth = this.drawMode.getMaxX();
			// 本次绘制的列数：取剩余样本数与当前行剩余列数中的较小值
			int columnXRemain = maxCount - sampleIndex;
			// The pass is clamped to the columns left in the row. For example, with maxX 999,
			// columnX 990 and 50 samples, 10 columns are drawn now and the rest after the wrap.
			if (columnXRemain > (allWidth - this.columnX + 1)) {
				columnXRemain = allWidth - this.columnX + 1;
			}

			// Each column is one segment of 4 floats. pointCount later locates the final endpoint.
			int pointCount = columnXRemain * 4;

			// 每个通道的线段端点，每列4个浮点
			float[][] pointArray = new float[sampleCount][columnXRemain * 4];
			float[] reusedBuffLen = new float[sampleCount];
			for (int j = 0; j < sampleCount; ++j) {
				// The first segment starts at the previous call's last point, so the trace
				// continues without a gap.
				pointArray[j][0] = lastPoint[j].x;
				pointArray[j][1] = lastPoint[j].y;
			}

			int visulCoordX = columnX;// 当前绘制的x坐标
			int startIndex = sampleIndex;

			boolean pointBoolean = true;

			while ((visulCoordX <= allWidth) && (sampleIndex < maxCount)) {// 不超出当屏最大的区域的时候

				for (int channelIndex = 0; channelIndex < leadCount && ecg_samplesList.size() > 0; ++channelIndex) {
					// Each short[] must hold at least leadCount values.
					float dbData = ecg_samplesList.get(sampleIndex)[channelIndex];
					// 等比缩放
					dbData = (5.0F - dbData / 409.6F) * amplitudeScale;
					reusedBuffLen[channelIndex] = dbData;
				}

				// 附加通道复制对应导联的数据
				for (int channelIndex = leadCount; channelIndex < sampleCount; ++channelIndex) {
					// Extra channels repeat an already scaled lead through channelOffsets.
					reusedBuffLen[channelIndex] = reusedBuffLen[channelOffsets[channelIndex - leadCount]];
				}

				// 一行开始时，以当前点作为起点
				if ((pointBoolean) && (this.columnX == 0)) {
					Point[] arrayOfPoint = drawMode.getPoints(visulCoordX, reusedBuffLen);

					for (int m = 0; m < leadCount; ++m) {
						pointArray[m][0] = arrayOfPoint[m].x;
						pointArray[m][1] = arrayOfPoint[m].y;
					}

					for (int n = leadCount; n < sampleCount; ++n) {
						pointArray[n][0] = arrayOfPoint[n].x;
						pointArray[n][1] = pointArray[n][1];
					}
				}
				Point[] arrayOfPoint = drawMode.getPoints(visulCoordX, reusedBuffLen);

				// 通道数：sampleCount
				for (int k = 0; k < sampleCount; ++k) {
					// Column c writes its endpoint at 4c+2 and 4c+3. Unless c is the last column
					// of the pass, it also writes the start of the next segment at 4c+4 and 4c+5.
					pointArray[k][((sampleIndex - startIndex) * 4) + 2] = arrayOfPoint[k].x;
					pointArray[k][((sampleIndex - startIndex) * 4) + 3] = arrayOfPoint[k].y;
					// 本点同时作为下一段线的起点
					if ((sampleIndex - startIndex) < columnXRemain - 1) {
						pointArray[k][((sampleIndex - startIndex) * 4) + 4] = arrayOfPoint[k].x;
						pointArray[k][((sampleIndex - startIndex) * 4) + 5] = arrayOfPoint[k].y;
					}
				}

				sampleIndex++;

				visulCoordX++;
				pointBoolean = false;
			}

			if (this.columnX > 0) {
				this.columnX = ((int) (this.columnX - 1));
			}

			// Drawing is skipped while there is no holder or the grid is recycled, but the
			// position below still advances.
			if ((surfaceHolder != null) && (!gridBitmap.isRecycled())) {
				if (silenceOK) {
					paint.setColor(alarmColor);
				} else {
					paint.setColor(normalColor);
				}

				drawMode.drawWave(columnX, pointArray, surfaceHolder, gridBitmap, paint);
			}

			// 记录绘图的断点
			this.columnX = visulCoordX;
			for (int x1 = 0; x1 < sampleCount; ++x1) {
				// The last endpoint of this pass sits at pointCount-2 and pointCount-1, and it
				// becomes the start of the next pass.
				this.lastPoint[x1].x = ((int) pointArray[x1][pointCount
						- 2]);
				this.lastPoint[x1].y = ((int) pointArray[x1][pointCount
						- 1]);
			}

			// Past the row end, the pen returns to zero-data points and columnX is recomputed as
			// in updateOffset.
			if (visulCoordX > allWidth) {
				this.columnX = 0;
				this.lastPoint = createPointBuffer();
				this.columnX = (this.lastPoint[0].x + 1 - leftMargin);
			}

		}
	}

	/**
	 * 设置 走纸速度，增益
	 * <p>
	 * surfaceHolder <br>
	 * paperSpeed <br>
	 * gain
	 * 
	 * @param paperSpeaed
	 *            走纸速度
	 * @param gain
	 *            增益
	 */
	public synchronized void setScale(float paperSpeaed, float gain) {
		// Clearing the holder forces prepareSurface to rebuild the layout, grid and amplitude
		// scale with the new gain.
		this.surfaceHolder = null;
		this.paperSpeed = paperSpeaed;
		this.gain = gain;
		prepareSurface();
	}

	/**
	 * @Title: initColors
	 * @param context
	 * @return void
	 */
	public void initColors(Context context) {
		gridColor = -7568500;
		backgroundColor = -16777216;
		normalColor = -16711936;
		labelColor = -1;
		alarmColor = -65536;
	}

	/**
	 * @Title: setMode
	 * @param newModel
	 *            新的模式
	 * @return void
	 */
	public void setMode(int newModel) {
		this.mode = newModel;
		// Before the first draw only the mode is stored. The first initLayout then picks it up.
		if (drawMode == null)
			return;
		this.setScale(this.paperSpeed, this.gain);
	}

	/**
	 * 附加通道复制数据的源导联
	 * 
	 * @param count
	 *            附加通道的序号
	 * @return 源导联的序号
	 */
	private static int getChannelOffset(int count) {
		// Extra channels 0, 1 and 2 copy leads 1, 6 and 10. Any other index maps to lead 0.
		switch (count) {
		case 0:
			return 1;
		case 1:
			return 6;
		case 2:
			return 10;
		}

		return 0;
	}

}
