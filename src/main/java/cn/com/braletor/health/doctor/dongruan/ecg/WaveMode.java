/*
 * Renders a scrollable ECG report view from two bitmaps. One is viewport-sized and holds the
 * background: fill, grid, lead labels, border, marks and optional gain text. The other is wider
 * and transparent, and holds waveforms built from downsampled lead data. The constructor fills
 * background info, then the lead layout, then the snapshots, then the drawer, colors and both
 * bitmaps; changeScale repeats the same chain from baseTime. scrollWave, computeScroll and
 * springBack move the content, and advanceScroll turns each pixel shift into seconds held in
 * startTime.
 */
package cn.com.braletor.health.doctor.dongruan.ecg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.com.braletor.health.doctor.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.SnapShotUtil;
import ixdenia.com.ecg.util.WindowsUtils;
import ixdenia.com.ecg.wave.analysis.wave.BackgroundBodyInfo;
import ixdenia.com.ecg.wave.analysis.wave.EWaveFormStyle;

public class WaveMode extends View {

	/**
	 * scaleRatio is the seconds of signal per frame (fram = scaleRatio × sampleRate); changeScale
	 * recomputes it from the cell width.
	 */
	private float speed = 25f, gain = 10f, scaleRatio = 10f;
	private int sampleRate = ConstValue.SAMPLE_RATE;
	private float startTime;
	/**
	 * frequency is samples per pixel, used as the snapshot step and in advanceScroll to turn
	 * pixels into seconds; baseTime keeps the start time given at construction, and scrolling
	 * never moves startTime below it.
	 */
	private float frequency, baseTime;
	private ProtocolFileHandler protocolHandler;
	private EWaveFormStyle waveStyle;
	private RectF backgroundRect, waveRect;
	private BackgroundBodyInfo backgroundInfo;
	private WaveBodyInfo waveBodyInfo;
	private IReportDraw reportDraw;
	private Scroller scroller;
	private Bitmap waveBitmap, overlayBitmap;
	private Canvas waveCanvas, overlayCanvas;
	/**
	 * maxScroll is the overlay width minus the viewport width, the right limit that springBack
	 * returns to.
	 */
	private int windowWidth, maxScroll;

	public WaveMode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WaveMode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveMode(Context context, ProtocolFileHandler protocolHandler, RectF backgroundRect,
					EWaveFormStyle waveStyle, float startTime, float speed, float gain) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.protocolHandler = protocolHandler;
		this.backgroundRect = backgroundRect;
		this.waveStyle = waveStyle;
		this.startTime = startTime;
		baseTime = startTime;
		this.speed = speed;
		this.gain = gain;

		// Throws NumberFormatException if the protocol's sample-rate text is not an integer.
		sampleRate = Integer.valueOf(protocolHandler.getEcgDataProtocol().getSampleRate().trim());
		scroller = new Scroller(context);
		windowWidth = WindowsUtils.getInstance(context).getWindowWidth();

		// * 1.初始化背景基本信息，包括导联 *
		initBackgroundInfo();
		// *2.初始化波形基本信息*
		initWaveBody();
		// *3.获取快照数据，导联数据个数列表和快照坐标列表*
		buildSnapShots(waveBodyInfo, this.startTime);
		// *4. DrawView 绘制图形view*
		reportDraw = new ReportDrawImpl(backgroundInfo, waveBodyInfo);
		// Order matters: buildSnapShots reads the cell distance set by initBackgroundInfo, and
		// initColors writes into reportDraw's color fields, so it must run after the drawer
		// exists.
		if (waveBitmap != null) {
			waveBitmap.recycle();
			waveBitmap = null;
		}
		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		initColors();
		waveBitmap = Bitmap.createBitmap(Math.round(backgroundRect.width()), Math.round(backgroundRect.height()),
				Bitmap.Config.RGB_565);
		waveCanvas = new Canvas(waveBitmap);
		drawReportLayers(waveCanvas);
		advanceScroll(0);
		// The overlay width is the first lead's x plus its last snapshot position times the speed
		// scale; an empty position list throws here.
		int[] wavePositions = (int[]) waveBodyInfo.getWavePositionList2().get(0);
		overlayBitmap = Bitmap.createBitmap(Math.round(waveBodyInfo.getLeadXPos2()[0]
						+ wavePositions[wavePositions.length - 1] * reportDraw.getSpeedScale()),
				Math.round(waveRect.height()), Bitmap.Config.ARGB_4444);
		overlayCanvas = new Canvas(overlayBitmap);
		drawWaveLayer(overlayCanvas);
		maxScroll = Math.round(overlayBitmap.getWidth() - this.backgroundRect.width());
	}
	/**
	 * Layers paint in order, so each later one covers the earlier: fill, grid, labels, border,
	 * marks, gain text.
	 */
	private void drawReportLayers(final Canvas canvas) {
		waveCanvas.drawColor(reportDraw.textColor);
		reportDraw.drawGrid(canvas, reportDraw.labelColor);
		reportDraw.drawLeadLabels(canvas, reportDraw.waveColor);
		reportDraw.drawBorder(canvas, reportDraw.borderColor);
		// Lead marks are drawn only when the style's calibrator flag is false.
		if (!waveStyle.isDrawCalibrator()) {
			reportDraw.drawLeadMarks(canvas, reportDraw.gridColor, waveStyle);
		}
		if (waveStyle.isDrawnGain()) {
			drawGainText(canvas);
		}
	}
	private void drawGainText(final Canvas canvas) {
		float density = WindowsUtils.getInstance(getContext()).getDensity();
		Paint paint = new Paint();
		paint.setColor(reportDraw.offsetX);
		paint.setAntiAlias(true);
		paint.setTextSize(18f * density);
		Rect rect = new Rect();
		String strGain = "25 mm/mV";
		// The text bounds are measured on a fixed sample string, and that size places the drawn
		// gain text at the top-right corner of the background.
		paint.getTextBounds(strGain, 0, strGain.length(), rect);
		canvas.drawText(backgroundInfo.getGainToS(), backgroundRect.right - rect.width(), backgroundRect.top
				+ rect.height(), paint);
	}

	private void drawWaveLayer(final Canvas canvas) {
		// Clearing to transparent keeps a redraw from stacking on old waveform pixels.
		overlayBitmap.eraseColor(Color.TRANSPARENT);
		canvas.drawColor(Color.TRANSPARENT);
		reportDraw.drawWaveForms(canvas, reportDraw.gridColor, waveStyle);
	}

	private void initBackgroundInfo() {
		backgroundInfo = new BackgroundBodyInfo();
		backgroundInfo.setmBGRect(backgroundRect);
		backgroundInfo.setSpeed(speed);
		backgroundInfo.setGain(gain);
		// cellDis derived from the window width
		float cd = windowWidth / 51.0f;
		// Labels are the inclusive LEADNAME range index[0]..index[1], then one name per rhythm
		// lead, e.g. index {0,5} plus rhythm {1} gives seven labels.
		List<String> leadLabels = new ArrayList<String>(Arrays.asList(ConstValue.LEADNAME).subList(
				waveStyle.getIndex()[0], waveStyle.getIndex()[1] + 1));
		if (waveStyle.getRhythm() != null) {
			for (int i = 0; i < waveStyle.getRhythm().length; i++) {
				leadLabels.add(ConstValue.LEADNAME[waveStyle.getRhythm()[i]]);
			}
		}
		backgroundInfo.setCellDis(cd);
		backgroundInfo.setLeadLabels(leadLabels);
	}

	private void initColors() {
		Resources res = getResources();
		reportDraw.gridColor = res.getColor(R.color.waveColor1);
		reportDraw.labelColor = res.getColor(R.color.waveBiggrid1);
		reportDraw.waveColor = res.getColor(R.color.white);
		reportDraw.borderColor = res.getColor(R.color.RoundRect1);
		reportDraw.markColor = Color.BLACK;
		reportDraw.textColor = res.getColor(R.color.waveBackground1);
		reportDraw.offsetX = Color.WHITE;
	}

	private void initWaveBody() {
		waveBodyInfo = new WaveBodyInfo();
		waveRect = new RectF(backgroundRect.left, backgroundRect.top, backgroundRect.width(),
				backgroundRect.bottom);
		waveBodyInfo.setWaveRect(waveRect);
		waveBodyInfo.setSampleRate(sampleRate);
		// Integer division, so duration is in whole seconds.
		waveBodyInfo.setDuration(Integer.valueOf(protocolHandler.getEcgDataProtocol().getSamplePoint().trim())
				/ sampleRate);
		waveBodyInfo.setGain(gain);

		// 添加波形位置信息 长度为导联总体标签即可 不需要考虑fe_num
		int totalNum = waveStyle.getLeadNum();
		// Rhythm entries are written from getTotalNum() onward, so getTotalNum() plus the rhythm
		// count must not exceed getLeadNum().
		float leadXPos[] = new float[totalNum];
		int leadYPos[] = new int[totalNum];

		int row = waveStyle.getRow();
		int column = totalNum / row;

		float colSpacing = waveRect.width() / column;
		int totRow = (waveStyle.getRhythm() == null ? row : row + waveStyle.getRhythm().length);
		int rowSpacing = (int) (waveRect.height() / totRow);
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				// Leads fill column by column: with 12 leads in 6 rows there are 2 columns, and
				// leads 0–5 go in column 0.
				int pos = j * row + i;
				leadXPos[pos] = waveRect.left + j * colSpacing;
				// The baseline sits three-quarters down each row: with rowSpacing 100, row 1 gets
				// top + 700/4 = top + 175.
				leadYPos[pos] = Math.round(waveRect.top + (i * 4 + 3) * rowSpacing / 4);
			}
		}
		if (waveStyle.getRhythm() != null) {
			for (int i = 0; i < waveStyle.getRhythm().length; i++) {
				leadXPos[waveStyle.getTotalNum() + i] = waveRect.left;
				// Rhythm leads take extra full-width rows below the grid rows.
				leadYPos[waveStyle.getTotalNum() + i] = Math.round(waveRect.top + ((row + i) * 4 + 3) * rowSpacing / 4);
			}
		}

		waveBodyInfo.setLeadXPos(leadXPos);
		waveBodyInfo.setLeadYPos(leadYPos);
		waveBodyInfo.setLineWidth(0.4F);
	}

	/**
	 * Samples are interleaved, so sample s of lead k is data[s × getTotalNum() + k]; the slice
	 * starts at start × sampleRate.
	 */
	private void buildSnapShots(WaveBodyInfo waveInfo, Float start) {
		int sampleRateValue = waveInfo.getSampleRate2();
		// 以S为单位的一个序列点值
		int startPoint = Math.round(start * sampleRateValue);
		// 获取每次取导联数组中快照数据的元素位置
		int fram = Math.round(scaleRatio * sampleRateValue);
		int row = waveStyle.getRow();
		int column = waveStyle.getLeadNum() / row;
		short data[] = protocolHandler.getEcgDataProtocol().getEcgWaveData();
		// totalNumber - data[0]的个数
		int totalNumber = data.length / waveStyle.getTotalNum();
		int octupleLead = totalNumber - startPoint;
		// At most 20 seconds is read: at 500 Hz the cap is 10000 samples, and fram (5000 at ratio
		// 10) shrinks to what is left.
		int maxOctupleLead = Math.round(sampleRateValue * 20);
		if (octupleLead > maxOctupleLead) {
			octupleLead = maxOctupleLead;
		}
		if (octupleLead < fram) {
			fram = octupleLead;
		}
		short octupleLeadData[] = new short[octupleLead];
		// 一组数计算的点间距
		frequency = fram / column / (windowWidth - backgroundInfo.getCellDis());
		// 主要导联的快照的数据集合
		List<short[]> snapShotList = new ArrayList<>();
		// 由每个snapshot点的二维数据list组成,用于后期修改drawlinewave中的坐标绘制实际点
		List<int[]> wavePositionList = new ArrayList<>();
		for (int k = waveStyle.getIndex()[0]; k <= waveStyle.getIndex()[1]; k++) {
			for (int i = 0; i < octupleLead; i++) {
				octupleLeadData[i] = data[(i + startPoint) * waveStyle.getTotalNum() + k];
			}
			// tempData is a fresh array, because the shared buffer is overwritten for the next
			// lead.
			short[] tempData = new short[octupleLead];
			System.arraycopy(octupleLeadData, 0, tempData, 0, octupleLead);
			ArrayList<Object> snapShotData = SnapShotUtil.snapShot(tempData, Math.round(frequency));
			// A lead whose snapshot is null or empty adds nothing, so list positions can differ
			// from lead indexes.
			if (snapShotData != null && snapShotData.size() > 0) {
				short[] snapShotShorts = (short[]) snapShotData.get(0);
				snapShotList.add(snapShotShorts);
				int[] wavePositionArr = (int[]) snapShotData.get(1);
				wavePositionList.add(wavePositionArr);
			}
		}
		if (waveStyle.getRhythm() != null) {
			for (int j : waveStyle.getRhythm()) {
				for (int k = 0; k < octupleLead; k++) {
					octupleLeadData[k] = data[(k + startPoint) * waveStyle.getTotalNum() + j];
				}
				ArrayList<Object> snapShotData = SnapShotUtil.snapShot(octupleLeadData, 0, octupleLead,
						Math.round(frequency));
				if (snapShotData != null && snapShotData.size() > 0) {
					short[] snapShotShorts = (short[]) snapShotData.get(0);
					snapShotList.add(snapShotShorts);
					int[] wavePositionArr = (int[]) snapShotData.get(1);
					wavePositionList.add(wavePositionArr);
				}
			}
		}
		waveInfo.setSnapShotList(snapShotList);
		waveInfo.setWavePositionList(wavePositionList);
	}

	private void advanceScroll(int scroll) {
		// Converts pixels to seconds: 100 px × 2.36 / 500 Hz ≈ 0.47 s; postInvalidate may be
		// called off the UI thread.
		float near = scroll * frequency / sampleRate;
		if (0 != near) {
			startTime += near;
			if (startTime < baseTime) {
				startTime = baseTime;
			}
		}
		this.postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// 不断滚动，并更改位置
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// startTime is rebuilt from baseTime plus the final offset instead of adding each
			// frame's offset.
			startTime = baseTime;
			advanceScroll(scroller.getFinalX());
		}
	}

	/**
	 * Updates the scale by the given cell offset.
	 */
	public void changeScale(final float offset,
			final ixdenia.com.ecg.wave.analysis.wave.WaveMode.ScaleChangeLister lister) {
		float cd = backgroundInfo.getCellDis() + offset;
		backgroundInfo.setCellDis(cd);

		// 修改波形绘制的矩形
		float contentWidth = backgroundRect.right;
		if (waveStyle.isDrawCalibrator()) {
			// With the calibrator drawn, the right edge shrinks by the offset split over the
			// columns; newBR refers to the same object as backgroundRect, so backgroundRect itself
			// changes.
			contentWidth -= (offset / (waveStyle.getTotalNum() / waveStyle.getRow()));
			RectF newBR = backgroundRect;
			newBR.right = contentWidth;
			backgroundInfo.setmBGRect(newBR);
		}

		// 新的放大倍数取决于缩放后游标的宽度
		scaleRatio = (windowWidth - cd) * 0.2f / cd;

		initWaveBody();
		buildSnapShots(waveBodyInfo, baseTime);
		reportDraw.setWaveInfo(waveBodyInfo);
		reportDraw.setBackgroundInfo(backgroundInfo);
		reportDraw.setGain(backgroundInfo.getGain());
		reportDraw.setSpeed(backgroundInfo.getSpeed());
		if (waveBitmap != null) {
			waveBitmap.recycle();
			waveBitmap = null;
		}
		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		waveBitmap = Bitmap.createBitmap(Math.round(backgroundRect.width()), Math.round(backgroundRect.height()),
				Bitmap.Config.RGB_565);
		final int[] wavePositions = (int[]) waveBodyInfo.getWavePositionList2().get(0);
		overlayBitmap = Bitmap.createBitmap(Math.round(waveBodyInfo.getLeadXPos2()[0]
						+ wavePositions[wavePositions.length - 1]
						* reportDraw.getSpeedScale()), Math.round(waveRect.height()),
				Bitmap.Config.ARGB_4444);
		// The existing canvases are pointed at the new bitmaps rather than rebuilt.
		waveCanvas.setBitmap(waveBitmap);
		overlayCanvas.setBitmap(overlayBitmap);
		drawReportLayers(waveCanvas);

		drawWaveLayer(overlayCanvas);
		// 调整该View的宽度
		maxScroll = Math.round(overlayBitmap.getWidth() - backgroundRect.width());
		startTime = baseTime;
		advanceScroll(getScrollX());
		lister.scaleChange(offset);
		// Requires layout params to be set, that is, the view must already be in a layout.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = Math.round(contentWidth);
		setLayoutParams(params);
		// Redraw the view
		this.invalidate();
	}

	public void scrollWave(int scroll) {
		// scrollBy does not clamp the offset; springBack brings it back into 0..maxScroll.
		scrollBy(scroll, 0);
		advanceScroll(scroll);
	}

	public BackgroundBodyInfo getBackgroundInfo() {
		return backgroundInfo;
	}

	public RectF getBackgroundRect() {
		return backgroundRect;
	}

	public IReportDraw getDrawReport() {
		return reportDraw;
	}

	public float getFrequency() {
		return frequency;
	}

	public String getStartTime() {
		// Rounds half-up to one decimal, e.g. 3.46 gives "3.5s".
		return new BigDecimal(startTime).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "s";
	}

	public Scroller getmScroller() {
		return scroller;
	}

	public void springBackDefault() {
		springBack(500);
	}

	/**
	 * Animates over time milliseconds back to maxScroll when past the right end, or to 0 when left
	 * of the start; computeScroll drives each step.
	 */
	public void springBack(int time) {
		final int sx = getScrollX();
		if (sx > maxScroll) {
			scroller.startScroll(sx, 0, -(sx - maxScroll), 0, time);
			invalidate();
		}
		if (sx < 0) {
			scroller.startScroll(sx, 0, -sx, 0, time);
			invalidate();
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		synchronized (this) {

			// The canvas is shifted by the scroll offset, so drawing the background at
			// getScrollX() holds it still while the overlay at 0 moves with the content.
			if (waveBitmap != null)
				canvas.drawBitmap(waveBitmap, getScrollX(), 0, null);
			if (overlayBitmap != null)
				canvas.drawBitmap(overlayBitmap, 0, 0, null);
		}
	}

	public interface ScaleChangeLister {
		void scaleChange(float scale);
	}

}
