/*
 * Lays out twelve leads as six rows in two columns over the top six sevenths of the wave area,
 * with one full-width rhythm strip in the bottom seventh. drawECGWave repaints a strip per column
 * at the sweep position. calRhyPos keeps state across calls, so the rhythm trace moves half the
 * width per column sweep and is drawn only in the column where its cursor falls. CalPos supplies
 * the baselines for both traces and labels.
 */
package ixdenia.com.ecg.wave.realtimewavedraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import ixdenia.com.ecg.util.ConstValue;

/**
 * 节律波形在底部一行，绘制6行2列
 */
class UDraw6X2Add1 extends UDrawMode {

    /**
     * Holds the previous sweep position and the rhythm cursor offset from mOnlyWaveRect.left, kept
     * across calls.
     */
    private int[] mRhyPos = { 0, 0 };
	
	public UDraw6X2Add1(Rect pRect) {
        super(pRect);
		
        setRhyRect();
        setWaveRect();
	}

    /**
     * 计算节律波形的起始X坐标
     */
    private int calRhyPos(int pInOrder){
        
        // A forward sweep keeps the current half. With width 1000, offset 620 and input 130 give
        // 500 + 130 = 630.
        if(pInOrder >= mRhyPos[0])
        {
            if(mRhyPos[1] >= mOnlyWaveRect.width())
                mRhyPos[1] = pInOrder;
            else if(mRhyPos[1] >= mOnlyWaveRect.width()*1/2)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()*1/2;
            else
                mRhyPos[1] = pInOrder;
        }
        else
        {
            // When the sweep wraps to the column start, the cursor moves to the other half: offset
            // 499 with input 0 gives 500, and offset 999 gives 0. An offset beyond the width is
            // kept.
            if(mRhyPos[1] <= mOnlyWaveRect.width()/2)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()/2;
            else if(mRhyPos[1] <= mOnlyWaveRect.width())
                mRhyPos[1] = pInOrder;
        }

        mRhyPos[0] = pInOrder;
        
        return mRhyPos[1] + mOnlyWaveRect.left;
    }
    
	/**
	 * 计算节律区域
	 */
	private void setRhyRect(){
		mRhyRect = new Rect[1];
		
		int h = mWaveArea.height();

		mRhyRect[0] = new Rect();
		mRhyRect[0].left = mWaveArea.left;
		mRhyRect[0].right = mWaveArea.right;
		// The rhythm rect is the bottom seventh; integer division rounds 6*h/7 down.
		mRhyRect[0].top = mWaveArea.top + 6*h/7;
		mRhyRect[0].bottom = mWaveArea.bottom;
	}
    
    /**
     * 计算波形区域
     */
    private void setWaveRect(){
        int h = mWaveArea.height();
        
        mOnlyWaveRect.left = mWaveArea.left;
        mOnlyWaveRect.right = mWaveArea.right;
        mOnlyWaveRect.top = mWaveArea.top;
        mOnlyWaveRect.bottom = mWaveArea.top + 6*h/7;
    }
	
	
	@Override public Point[] CalPos(int pOffsetX, float[] pOffsetY) {
		Point[] lRet = new Point[13];
		
		int h = mWaveArea.height();
		
		for (int i=0; i<2; ++i) {
			for (int j=0; j<6; ++j) {
				lRet[i*6+j] = new Point();
				lRet[i*6+j].x = mWaveArea.left + mWaveArea.width()*i/2 + pOffsetX;
				// Baselines at (2j+1)/14 of the height are the centres of the upper six of seven
				// equal bands; the rhythm baseline at 13/14 is the centre of the seventh.
				lRet[i*6+j].y = (int)((int)(mWaveArea.top + (float)(2*j+1)*h/14.f) + pOffsetY[i*6+j]);
			}
		}
		
		lRet[12] = new Point();
		lRet[12].x = mWaveArea.left + pOffsetX;
		lRet[12].y = (int)((int)(mWaveArea.top + h*13.f/14.f) + pOffsetY[12]);

		return lRet;
	}
	
	@Override public void drawECGWave(int byInOrder, float[][] FloatBuff,
			SurfaceHolder surFaceHodler, Bitmap RedGridPaperBmp,
			Paint lePaint){
		int mWaveSurfaceWidth = mWaveArea.width();
		int mWaveSurfaceHeight = mWaveArea.height();
		

        int XOffset = calRhyPos(byInOrder);
        
        int index = 1;
        
        // Column 0 holds the rhythm cursor when it is in the left half, otherwise column 1.
        if(XOffset-mOnlyWaveRect.left < mOnlyWaveRect.width()*1/2)
            index = 0;

        for (int i = 0; i < 2; i++) {
			Canvas lcanvas = null;
			Rect rect = new Rect();
			rect.left = byInOrder + i * mWaveSurfaceWidth/2 + mOnlyWaveRect.left;
			rect.right = rect.left + FloatBuff[0].length/4 + 8;
			rect.top = 0;
            // The column holding the cursor repaints to the full height to refresh the rhythm
            // strip, and the other column stops at six sevenths.
            if(index == i)
                rect.bottom =  mWaveSurfaceHeight;
            else
                rect.bottom = mWaveSurfaceHeight*6/7;
			
			Rect scrRect = new Rect(rect);
			RectF dstRectF = new RectF(scrRect);
			
			lcanvas = surFaceHodler.lockCanvas(rect);

            // The grid bitmap copied into the locked region erases the previous traces.
            lcanvas.drawBitmap(RedGridPaperBmp, scrRect, dstRectF, null);
			
			for (int j = 0; j < 6; j++) {
				int lidx = i * 6 + j;
				lcanvas.drawLines(FloatBuff[lidx], lePaint);
			}
            if(index == i){
                int lidx = 12;
                float y_offset = FloatBuff[lidx][0];
                // The copy leaves the caller's buffer unchanged, and each x is rebased from the
                // first x, held in y_offset, so the line starts at XOffset.
                float[] temp_line = FloatBuff[lidx].clone();
                for (int k=0; k<temp_line.length; k+=2) {
                    temp_line[k] = temp_line[k]-y_offset+XOffset;
                }
                
                lcanvas.drawLines(temp_line, lePaint);
            }
			
			surFaceHodler.unlockCanvasAndPost(lcanvas);
		}
	}
	
	/**
	 * 绘制导联名
	 */
	@Override
	public void drawLeadName(Canvas canvas, int color){
		float off_y[] = new float[13];

		Point[] points = CalPos(0, off_y);
		Paint lePaint = new Paint();
		lePaint.setColor(color);
        for (int i=0; i < 12; i++) {
        	canvas.drawText(ConstValue.LEADNAME[i],points[i].x+9,points[i].y-15,lePaint);
    		// Second-column leads get a 30-pixel vertical mark at their start.
    		if(i>5){
    			//增加X,Y左边标尺
    			canvas.drawLine(points[i].x,points[i].y-15,
    							points[i].x,points[i].y+15, lePaint);
    		}
		}
		
		// The rhythm label uses the lead index held in mRhyLead[0].
		canvas.drawText(ConstValue.LEADNAME[mRhyLead[0]],points[12].x+9,points[12].y-15,lePaint);
	}
	
	@Override public void drawOneMVLabel(Canvas canvas, int color, float widthOneMillisecond, float onemV) {
		Point[] points = CalPos(0, new float[13]);
		
		Paint lePaint = new Paint();
		lePaint.setColor(color);
		float[] pos = new float[20];
		// Runs once and draws the calibration step from x=0 on the rhythm baseline.
		for(int i=12; i<13; ++i){
			pos[0] = 0;
			pos[1] = points[i].y;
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

	@Override public int getMinLeadLen() {
		return mOnlyWaveRect.width() / 2;
    }

	@Override public int getLeadNum() {
		return 13;
	}
}
