/*
 * Lays out the 12 leads as six rows in two columns over the whole wave area and repaints them one
 * column strip at a time as the sweep advances. The constructor caches the zero-offset baselines
 * in mStartPoints, and drawLeadName and drawOneMVLabel read that cache instead of recomputing
 * positions.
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

/**
 * 六行二列
 */
class UDraw6X2 extends UDrawMode {

	private final int LEAD_NUM = 12;
	
	public UDraw6X2(Rect pRect) {
        super(pRect);
		
        setWaveRect();

		mStartPoints = CalPos(0, new float[LEAD_NUM]);
	}

    /**
     * 计算波形区域
     */
    private void setWaveRect(){
        
        mOnlyWaveRect.left = mWaveArea.left;
        mOnlyWaveRect.right = mWaveArea.right;
        mOnlyWaveRect.top = mWaveArea.top;
        mOnlyWaveRect.bottom = mWaveArea.height();
    }
	
	@Override public Point[] CalPos(int pOffsetX, float[] pOffsetY) {
		Point[] lRet = new Point[LEAD_NUM];
		int h = mWaveArea.height();
		
		for (int i=0; i<2; ++i) {
			for (int j=0; j<6; ++j) {
				lRet[i*6+j] = new Point();
				lRet[i*6+j].x = mWaveArea.left+ mWaveArea.width()*i/2 + pOffsetX;
				// Six equal rows per column have baselines at the row centres, (2j+1)/12 of the
				// height; with h = 600 they fall at 50, 150 up to 550.
				lRet[i*6+j].y = (int)((int)(mWaveArea.top + (float)(2*j+1)*h/(float)LEAD_NUM) + pOffsetY[i*6+j]);
			}
		}
		return lRet;
	}
	
	@Override public void drawECGWave(int byInOrder, float[][] FloatBuff,
			SurfaceHolder surFaceHodler, Bitmap RedGridPaperBmp,
			Paint lePaint){
		int mWaveSurfaceWidth = mWaveArea.width();
		int mWaveSurfaceHeight = mWaveArea.height();

		for (int i = 0; i < 2; i++) {
			Canvas lcanvas = null;
			Rect rect = new Rect();
			rect.left = byInOrder + i * mWaveSurfaceWidth/2 + mOnlyWaveRect.left;
			// The dirty strip sits at the sweep position in column i, is as wide as lead 0's
			// segment count plus 8, and covers the full height.
			rect.right = rect.left + FloatBuff[0].length/4 + 8;
			rect.top = 0;
			rect.bottom = mWaveSurfaceHeight;
			
			Rect scrRect = new Rect(rect);
			RectF dstRectF = new RectF(scrRect);
			
			lcanvas = surFaceHodler.lockCanvas(rect);

			// Copying the same region of the grid bitmap erases the old trace before the column's
			// six leads are redrawn; lock and unlock stay paired per column.
			lcanvas.drawBitmap(RedGridPaperBmp, scrRect, dstRectF, null);// 画背景
			
			
			for (int j = 0; j < LEAD_NUM/2; j++) {
				int lidx = i * LEAD_NUM/2 + j;
				lcanvas.drawLines(FloatBuff[lidx], lePaint);
			}

			surFaceHodler.unlockCanvasAndPost(lcanvas);
		}
	}

	@Override
	public void drawLeadName(Canvas canvas, int color){
		Paint lePaint = new Paint();
		lePaint.setColor(color);

		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// Text is 12 density-independent pixels, for example 24 pixels at density 2.
		lePaint.setTextSize(12* displayMetrics.density);
		lePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		for (int i=0; i < 12; i++) {
			canvas.drawText(ConstValue.LEADNAME[i],mStartPoints[i].x+9,mStartPoints[i].y-15,lePaint);
			// Second-column leads get a 30-pixel vertical mark at their start.
			if(i>5){
				//增加X,Y左边标尺
				canvas.drawLine(mStartPoints[i].x,mStartPoints[i].y-15,
						mStartPoints[i].x,mStartPoints[i].y+15, lePaint);
			}
		}
	}
	@Override
	public void drawOneMVLabel(Canvas canvas, int color, float widthOneMillisecond, float onemV){
		Paint lePaint = new Paint();
		lePaint.setColor(color);
		float[] pos = new float[20];
		// Runs once and places the calibration step at row 4 of the first column, starting from
		// x=0.
		for(int i=3; i<4; ++i){
			pos[0] = 0;
			pos[1] = mStartPoints[i].y;
			pos[2] = pos[0] + widthOneMillisecond;
			pos[3] = pos[1];
			
			pos[4] = pos[2];
			pos[5] = pos[3];
			pos[6] = pos[4];
			pos[7] = pos[5] - widthOneMillisecond * onemV;
			
			pos[8] = pos[6];
			pos[9] = pos[7];
			pos[10] = pos[8] + widthOneMillisecond * 2f;
			pos[11] = pos[9];
			
			pos[12] = pos[10];
			pos[13] = pos[11];
			pos[14] = pos[12];
			pos[15] = pos[13] + widthOneMillisecond * onemV;
			
			pos[16] = pos[14];
			pos[17] = pos[15];
			pos[18] = pos[16] + widthOneMillisecond;
			pos[19] = pos[17];
			
			canvas.drawLines(pos,lePaint);
		}
	}
	@Override
	public int getMinLeadLen() {
		// Half the width, which is the span of one column.
		return mOnlyWaveRect.width() / 2;
    }

	@Override public int getLeadNum() {
		return LEAD_NUM;
	}
}
