/*
 * Renders an ECG recording as a horizontally scrollable view built from two bitmaps: a background
 * grid with lead labels that stays in place on screen, and a wider waveform image that moves with
 * the scroll position. The constructor reads the sample rate and interleaved samples from the
 * protocol handler, lays out each lead's baseline, downsamples every lead and rhythm strip through
 * SnapShotUtil, and then lets the IReportDraw implementation paint both bitmaps. scaleView repeats
 * that sequence with a new grid cell size. Scroll offsets in pixels are turned into seconds
 * through the samples-per-pixel ratio, and startScroll animates the view back into the range
 * 0..mMaxScrollX.
 */
package ixdenia.com.ecg.wave.analysis.wave;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.SnapShotUtil;
import ixdenia.com.ecg.util.WindowsUtils;

/**
 *
 * 波形
 */
public class WaveMode extends View {
	/**
	 * 波形样式
	 */
	private EWaveFormStyle mStyle;

	/**
	 * Supplies the sample rate, the sample count, the AD resolution and the interleaved sample
	 * array that every layout and data step reads.
	 */
	private ProtocolFileHandler mFileHandler;
	
	/**
	 * 背景信息
	 */
	private BackgroundBodyInfo mBackgroundInfo;

	
	/**
	 * 波形信息
	 */
	private WaveBodyInfo mWaveInfo;

	private RectF mBackgroundRect;
	
	private RectF mWaveRect;
	
	private float mSpeed = 25.0f;
	
	/**
	 * 增益
	 */
	private float mGain = 10.0f;
	
	/**
	 * Seconds of signal meant to fill one window width; scaleView recomputes it from the cell
	 * size.
	 */
	private float mShowTimeLength = 10.0f;
	
	/**
	 * 绘制信息统一管理类
	 */
	private IReportDraw mDrawReport;
	
	private Bitmap mBackgroundBitmap;
	private Bitmap mWaveBitmap;
	
	private Canvas mBackgroundCanvas;
	private Canvas mWaveCanvas;
	
	private int mWindowWidth;
	
	/**
	 * 采样率
	 */
	private int mSampleRate = ConstValue.SAMPLE_RATE;

	/**
	 * Displayed start time in seconds; mInitTime keeps the first value so that scrolling can be
	 * measured from it and is never allowed to go below it.
	 */
	private float mStartTime;
	private float mInitTime;
	private float mFrequency;//每像素对应的采样点数
	private Scroller mScroller;
	/**
	 * Wave bitmap width minus background width; it is negative when the waveform is narrower than
	 * the view, so startScroll clamps it at 0.
	 */
	private int mMaxScrollX;
	public WaveMode(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WaveMode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WaveMode(Context context, ProtocolFileHandler handler, RectF backgroundRect, EWaveFormStyle style,float baseTime,float speed, float gain){
		super(context);
		this.mFileHandler = handler;
		this.mBackgroundRect = backgroundRect;
		this.mStyle = style;
		this.mStartTime = baseTime;
		this.mInitTime = baseTime;
		this.mSpeed = speed;
		this.mGain = gain;
		// The protocol stores the sample rate as text, so it is trimmed and parsed; a non-numeric
		// value throws NumberFormatException here.
		mSampleRate = Integer.valueOf(handler.getEcgDataProtocol().getSampleRate().trim());
		mScroller = new Scroller(context);
		// The window width has to be known before setBackgroundBody, which derives the cell size
		// from it, and setWaveData then divides by (width - cell size).
		mWindowWidth = WindowsUtils.getInstance(context).getWindowWidth();
		/*
		 * 设置背景参数封装
		 */
		setBackgroundBody();
		
		/*
		 * 设置心电参数封装
		 */
		setWaveBody();

		/*
		 * 设置心电数据
		 */
		setWaveData(mWaveInfo, this.mStartTime);

		/*设置统一绘图参数封装	*/
		mDrawReport = new ReportDrawImpl(mBackgroundInfo,mWaveInfo);
		
		/*
		 * 背景底图初始化
		 */
		if(mBackgroundBitmap != null){
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		
		/*
		 * 波形图初始化
		 */
		if(mWaveBitmap != null){
			mWaveBitmap.recycle();
			mWaveBitmap = null;
		}
		/*
		 * 设置绘图配色
		 */
		setColor();
		
		mBackgroundBitmap = Bitmap.createBitmap(Math.round(backgroundRect.width()), Math.round(backgroundRect.height()), Bitmap.Config.RGB_565);
		mBackgroundCanvas = new Canvas(mBackgroundBitmap);
		/*
		 * 背景绘图
		 */
		drawBg(mBackgroundCanvas);
		/* 波形数据初始化 */
		updateTime(0);
		int[] curve = (int[]) mWaveInfo.getWavePositionList().get(0);	// 取出第一个值，长度就是该条曲线的长度
		int curlen = curve.length;
		// Width is the first lead's x position plus the last downsampled sample index of the first
		// curve scaled by xScale, so the bitmap is exactly as wide as the longest drawn trace; at
		// least one curve must exist or get(0) throws.
		mWaveBitmap = Bitmap.createBitmap(Math.round(mWaveInfo.getLeadXPos()[0] + curve[curlen - 1] * mDrawReport.getxScale()), Math.round(mWaveRect.height()), Bitmap.Config.ARGB_4444);
		mWaveCanvas = new Canvas(mWaveBitmap);
		/*
		 * 波形绘图
		 */
		drawWave(mWaveCanvas);
		// How far the waveform may scroll before its right end reaches the right edge of the
		// background.
		mMaxScrollX = Math.round(mWaveBitmap.getWidth() - mBackgroundRect.width());
	}
	
	private void setBackgroundBody(){
		mBackgroundInfo = new BackgroundBodyInfo();
		mBackgroundInfo.setmBGRect(mBackgroundRect);
		mBackgroundInfo.setSpeed(mSpeed);
		mBackgroundInfo.setGain(mGain);
		// Splits the window into 51 cells, for example 1020 px gives cells of 20 px.
		float tickDis = (float)mWindowWidth / 51;
		// Labels run from lead index[0] to index[1] inclusive, followed by one label per rhythm
		// strip, in the same order that setWaveData builds the curves.
		List<String> leadNames = new ArrayList<String>(Arrays.asList(ConstValue.LEADNAME).subList(mStyle.getIndex()[0],
				mStyle.getIndex()[1] + 1));
		if (mStyle.getRhythm() != null) {
			for (int i = 0; i < mStyle.getRhythm().length; i++) {
				leadNames.add(ConstValue.LEADNAME[mStyle.getRhythm()[i]]);
			}
		}
		mBackgroundInfo.setCellDis(tickDis);
		mBackgroundInfo.setLeadLabels(leadNames);
	}
	
	private void setColor(){
		Resources res = getResources();
		mDrawReport.waveFormColor = res.getColor(R.color.waveColor1);
		//小格子
		mDrawReport.gridColor = res.getColor(R.color.waveBiggrid1);
		//label
		mDrawReport.leadNameColor = res.getColor(R.color.white);
		//心率外框
		mDrawReport.roundColor = res.getColor(R.color.RoundRect1);
		//走纸速度
		mDrawReport.calibratorColor = Color.BLACK;
		//背景色
		mDrawReport.canvasColor = res.getColor(R.color.waveBackground1);
		
		/**
		 * 增益
		 */
		mDrawReport.gainColor = Color.WHITE;
	}
	
	private void setWaveBody(){
		mWaveInfo = new WaveBodyInfo();
		mWaveRect = new RectF(mBackgroundRect.left,mBackgroundRect.top,mBackgroundRect.right,mBackgroundRect.bottom);
		mWaveInfo.setWaveRect(mWaveRect);
		mWaveInfo.setSampleRate(mSampleRate);
		
		// Integer division gives the recording length in whole seconds, for example 5250 points at
		// 500 Hz gives 10.
		int offset = (int) (Integer.valueOf(mFileHandler.getEcgDataProtocol().getSamplePoint().trim()) / mSampleRate);
		mWaveInfo.setSampleTime(offset);
		
		int leadNum = mStyle.getLeadNum();
		float[] leadXPos = new float[leadNum];
		int[] leadYPos = new int[leadNum];
		
		int row = mStyle.getRow();
		// Leads are filled column by column: lead j*row+i sits in column j and row i, so with 12
		// leads in 3 rows there are 4 columns and lead 4 lands in column 1, row 1.
		int col = leadNum / row;
		float eachWidth = mWaveRect.width() / col;
		int h = mStyle.getRhythm() == null ? row : row + mStyle.getRhythm().length;
		int avgheight = (int) (mWaveRect.height() / h);
		
		for(int i = 0;i < row;i++){
			for(int j = 0;j < col;j++){
				leadXPos[j*row + i] = mWaveRect.left + j*eachWidth;
				// The baseline sits three quarters of the way down its row, computed in integer
				// arithmetic; with avgheight 100 and i = 1 it is top + 175.
				leadYPos[j*row + i] = Math.round(mWaveRect.top + avgheight * (i * 4 + 3) / 4);
			}
		}
		if(mStyle.getRhythm() != null){
			for(int i = 0;i < mStyle.getRhythm().length;i++){
				// Rhythm strips take the slots after the first getTotalNum() entries, start at the
				// left edge and occupy the rows below the grid; leadNum must leave room for them.
				leadXPos[mStyle.getTotalNum() + i] = mWaveRect.left;
				leadYPos[mStyle.getTotalNum() + i] = Math.round(mWaveRect.top + avgheight * ((i + row) * 4 + 3) / 4);
			}
		}
		
		mWaveInfo.setLeadXPos(leadXPos);
		mWaveInfo.setLeadYPos(leadYPos);
		mWaveInfo.setGainParameter(Float.parseFloat(mFileHandler.getEcgDataProtocol().getADResolution()));
	}

	private void setWaveData(WaveBodyInfo infos,Float baseTime){//baseTime前端命令起点
		int sampleRate = infos.getSampleRate();
		int beginPoint = Math.round(baseTime * sampleRate);
		// Number of samples for one window; it shrinks below when less data remains.
		int validBytes = Math.round(mShowTimeLength * sampleRate);
		int channels = mStyle.getLeadNum()/ mStyle.getRow();		//多道心电每行显示的导联数
		
		/* 获取波形 */
		short[] oneBeat = mFileHandler.getEcgDataProtocol().getEcgWaveData();
		// Samples are interleaved with getTotalNum() values per frame, so this is the count of
		// frames after beginPoint; if baseTime lies past the end it is negative and the array
		// allocation below throws.
		int beatLength = oneBeat.length / mStyle.getTotalNum() - beginPoint;//剩余部分
		float waveTotalTime  = beatLength / (float)sampleRate;
		// Keeps at most 20 seconds of data, for example 10000 frames at 500 Hz.
		if(waveTotalTime > 20){
			beatLength = Math.round(20 * sampleRate);
		}
		if(beatLength  < validBytes){//剩余不足默认时间，默认改变；否则不加这句话会错位
			validBytes = beatLength;
		}
		short[] currentBuf = new short[beatLength];
		
		// Samples per pixel for one column; validBytes / channels is integer division before the
		// float divide, for example 5000 / 2 / (1020 - 20) = 2.5.
		mFrequency = validBytes / channels / (mWindowWidth - mBackgroundInfo.getCellDis());
		
		List<short[]> waveDataList = new ArrayList<short[]>();
		List<int[]> wavePositionList = new ArrayList<int[]>();

		//波形截取：从总数据中获取各个导联波形
		for (int j = mStyle.getIndex()[0]; j <= mStyle.getIndex()[1]; j++) {
			/* 获取波形 */
			for (int i = 0; i < beatLength; i++) {
				// Sample i of lead j comes from frame i + beginPoint, at that frame's offset j.
				currentBuf[i] = oneBeat[(i + beginPoint) * mStyle.getTotalNum() + j];
			}
			/* 波峰点 */
			short[] tmpWaves = new short[beatLength];
			// Each lead hands snapShot a fresh array, while the rhythm loop below passes the
			// shared buffer with an explicit 0..beatLength range.
			System.arraycopy(currentBuf, 0, tmpWaves, 0, beatLength);
			//ArrayList 只有两个值，一个为筛选的原始数值，一个为该原始数值的位置
			ArrayList waveCoordinateList = SnapShotUtil.snapShot(tmpWaves, Math.round(mFrequency));
			// A lead with a null or empty result is skipped, which moves every later curve one
			// slot forward relative to the label and position arrays.
			if (waveCoordinateList != null && waveCoordinateList.size() > 0) {
				waveDataList.add((short[]) waveCoordinateList.get(0));	// 波形数据
				wavePositionList.add((int[]) waveCoordinateList.get(1));
			}
		}

		//节律截取：节律每隔站导联数（不用+i)
		if(mStyle.getRhythm() != null){
			for(int j : mStyle.getRhythm()){
				/* 获取波形 */
				for (int i = 0; i < beatLength; i++) {
					// Rhythm samples are copied from frame beginPoint, like the leads above, so
					// snapShot starts at offset 0 of the buffer.
					currentBuf[i] = oneBeat[j + (i + beginPoint) * mStyle.getTotalNum()];
				}
				/* 波峰点 */
				//ArrayList 只有两个值，一个为筛选的原始数值，一个为该原始数值的位置
				ArrayList waveCoordinateList = SnapShotUtil.snapShot(currentBuf,0,beatLength,Math.round(mFrequency));
				if (waveCoordinateList != null && waveCoordinateList.size() > 0) {
					waveDataList.add((short[])waveCoordinateList.get(0));
					wavePositionList.add((int[]) waveCoordinateList.get(1));
				}
			}
		}
		//存入截取的波形
		infos.setWaveDataList(waveDataList);
		infos.setWavePositionList(wavePositionList);
	}

	/**
	 * 绘制背景网格
	 * @param canvas
	 */
	private void drawBg(Canvas canvas) {
		// 1.画背景
		mBackgroundCanvas.drawColor(mDrawReport.canvasColor);
		// 2.画心电网格
		mDrawReport.drawBgGrid(canvas,mDrawReport.gridColor);
		// 3.画标签
		mDrawReport.drawLeadLabels(canvas,mDrawReport.leadNameColor);
		// 4.画bgRect
		mDrawReport.drawRoundRect(canvas,mDrawReport.roundColor);
		// 5.画定标比例
		if(!mStyle.isDrawCalibrator()){
			mDrawReport.drawPortraitCalibrator(canvas, mDrawReport.waveFormColor, mStyle);
		}

		if(mStyle.isDrawnGain()){
			drawGain(canvas);
		}
	}
	
	private void drawGain(Canvas canvas){
		float fontSize = 18;
		float density = WindowsUtils.getInstance(getContext()).getDensity();
		Paint gainPaint = new Paint();
		gainPaint.setColor(mDrawReport.gainColor);
		gainPaint.setAntiAlias(true);
		gainPaint.setTextSize(fontSize * density);
		Rect gainRect = new Rect();
		// The width and height of a fixed sample string set the offset, so the label's position
		// does not depend on the gain text actually drawn.
		gainPaint.getTextBounds("2.5 mm/mV",0,8,gainRect);
		canvas.drawText(mBackgroundInfo.getGainToS(),mBackgroundRect.right - gainRect.width() , mBackgroundRect.top + gainRect.height(), gainPaint);
	}
	
	/**
	 * 绘制波形图
	 * @param canvas
	 */
	private void drawWave(Canvas canvas){
		mWaveBitmap.eraseColor(Color.TRANSPARENT);
		canvas.drawColor(Color.TRANSPARENT);
		// 4.画心电曲线
		mDrawReport.drawWaveForm(canvas,mDrawReport.waveFormColor,mStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			if(mBackgroundBitmap != null)
				canvas.drawBitmap(mBackgroundBitmap,getScrollX(),0,null);
			if(mWaveBitmap != null){
				canvas.drawBitmap(mWaveBitmap,0,0,null);
			}
		}
	}

	/**
	 * 缩放视图
	 */
	public void scaleView(float diff,ScaleChangeLister lister){
		float cellDis = mBackgroundInfo.getCellDis() + diff;
		mBackgroundInfo.setCellDis(cellDis);
		float scalePos = mBackgroundRect.right;
		if (mStyle.isDrawCalibrator()) {
			// The right edge moves by diff divided by the number of columns.
			scalePos = scalePos - diff / (mStyle.getTotalNum()/ mStyle.getRow());
			mBackgroundRect.right = scalePos;
			mBackgroundInfo.setmBGRect(mBackgroundRect);
		}
		// Each cell stands for 0.2 s, so 1020 px with 20 px cells gives (1000 * 0.2) / 20 = 10 s.
		mShowTimeLength = (mWindowWidth - cellDis)*0.2f/cellDis;
		setWaveBody();
		setWaveData(mWaveInfo, this.mInitTime);
		
		mDrawReport.setmWaveBody(mWaveInfo);
		mDrawReport.setmBgBody(mBackgroundInfo);
		mDrawReport.setGainScale(mBackgroundInfo.getGain());
		mDrawReport.setXScale(mBackgroundInfo.getSpeed());
		if(mBackgroundBitmap != null){
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		if(mWaveBitmap != null){
			mWaveBitmap.recycle();
			mWaveBitmap = null;
		}
		
		mBackgroundBitmap = Bitmap.createBitmap(Math.round(mBackgroundRect.width()), Math.round(mBackgroundRect.height()), Bitmap.Config.RGB_565);
		int[] curve = (int[]) mWaveInfo.getWavePositionList().get(0);	// 取出第一个值，长度就是该条曲线的长度
		int curlen = curve.length;
		mWaveBitmap = Bitmap.createBitmap(Math.round(mWaveInfo.getLeadXPos()[0] + curve[curlen - 1] * mDrawReport.getxScale()), Math.round(mWaveRect.height()), Bitmap.Config.ARGB_4444);
		// The existing canvases are pointed at the new bitmaps rather than recreated; drawBg still
		// fills mBackgroundCanvas directly.
		mBackgroundCanvas.setBitmap(mBackgroundBitmap);
		mWaveCanvas.setBitmap(mWaveBitmap);
		
		/*
		 * 背景绘图
		 */
		drawBg(mBackgroundCanvas);
		/*
		 * 波形绘图
		 */
		drawWave(mWaveCanvas);
		mMaxScrollX = Math.round(mWaveBitmap.getWidth() - mBackgroundRect.width());
		// The start time is reset and then rebuilt from the absolute scroll position, because
		// mFrequency has changed and the old accumulated time no longer matches.
		mStartTime = mInitTime;
		updateTime(getScrollX());
		lister.scaleChange(diff);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Requires layout params to be present, so the view must already be added to a parent.
		layoutParams.width = Math.round(scalePos);
		setLayoutParams(layoutParams);
		invalidate();
	}
	
	/**
	 * 拖动
	 */
	public void scroll(int x) {
		// The offset is relative, so updateTime adds the time for x pixels to the running total.
		scrollBy(x, 0);
		updateTime(x);
	}
	
	public void startScroll() {
		startScroll(500);
	}

	public void startScroll(int duration) {
		int scrollX = getScrollX();
		// Snaps back from overscroll: at scrollX 1200 with a maximum of 1000 it animates by -200;
		// a negative maximum counts as 0.
		if (scrollX > Math.max(mMaxScrollX, 0)) {
			mScroller.startScroll(scrollX, 0, -(scrollX - Math.max(mMaxScrollX, 0)), 0, duration);
			invalidate();
		}
		if (scrollX < 0) {
			mScroller.startScroll(scrollX, 0, -scrollX, 0, duration);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(),mScroller.getCurrY());
			// Each animation frame recomputes the time from mInitTime and the final x value, so
			// repeated frames do not add up.
			mStartTime = mInitTime;
			updateTime(mScroller.getFinalX());
		}
	}
	
	private void updateTime(int offsetX) {
		// Pixels times samples per pixel, divided by the sample rate, gives seconds: 100 px * 2.5
		// / 500 = 0.5 s.
		float deltaTime = offsetX * mFrequency / mSampleRate;
		if (0 != deltaTime) {
			mStartTime += deltaTime;
			if (mStartTime < mInitTime) {
				mStartTime = mInitTime;
			}
		}
		// Posts a redraw even when the time has not changed, so it can be called from a non-UI
		// thread.
		postInvalidate();
	}

	public interface ScaleChangeLister{
		void scaleChange(float span);
	}

	public RectF getBackgroundRect() {
		return mBackgroundRect;
	}
	
	public float getFrequency() {
		return mFrequency;
	}
	
	public BackgroundBodyInfo getBackgroundInfo() {
		return mBackgroundInfo;
	}
	
	public IReportDraw getDrawReport() {
		return mDrawReport;
	}
	
	public String getStartTime() {
		// Rounds half up to one decimal and appends "s", for example 3.26 becomes "3.3s".
		return new BigDecimal(mStartTime).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "s";
	}

	public Scroller getmScroller() {
		return mScroller;
	}
}
