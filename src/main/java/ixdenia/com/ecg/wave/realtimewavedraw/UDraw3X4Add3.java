/*
 * Lays out twelve leads as three rows by four columns in the top half of the wave area, with three
 * full-width rhythm strips in the bottom half. CalPos gives every trace baseline, and the label
 * methods reuse it. Each drawECGWave call takes the sweep position inside a column and repaints a
 * narrow strip per column from the grid bitmap. calRhyPos keeps state between calls, so the rhythm
 * strips advance one quarter of the width per column sweep.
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
 * 3X4+3长
 */
class UDraw3X4Add3 extends UDrawMode {

    /**
     * Index 0 holds the previous sweep position and index 1 the rhythm cursor offset from
     * mOnlyWaveRect.left; both persist between drawECGWave calls.
     */
    private int[] mRhyPos = { 0, 0 };
	
	public UDraw3X4Add3(Rect pRect) {
        super(pRect);
		
		// Indices into ConstValue.LEADNAME naming the three rhythm strips from top to bottom.
		mRhyLead = new int[3];
		mRhyLead[0] = 1;
		mRhyLead[1] = 6;
		mRhyLead[2] = 11;
		
        setRhyRect();
        setWaveRect();
	}

    /**
     * 计算节律波形的起始X坐标
     */
    private int calRhyPos(int pInOrder){
        
        // A forward sweep keeps the quarter the cursor was in and places it at that quarter's
        // start plus the input. With width 800, a previous offset of 210 and an input of 11 give
        // 200 + 11 = 211.
        if(pInOrder >= mRhyPos[0])
        {
            if(mRhyPos[1] >= mOnlyWaveRect.width())
                mRhyPos[1] = pInOrder;
            else if(mRhyPos[1] >= mOnlyWaveRect.width()*3/4)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()*3/4;
            else if(mRhyPos[1] >= mOnlyWaveRect.width()*2/4)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()*2/4;
            else if(mRhyPos[1] >= mOnlyWaveRect.width()*1/4)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()*1/4;
            else
                mRhyPos[1] = pInOrder;
        }
        else
        {
            // When the sweep wraps to the column start, the cursor steps into the next quarter, or
            // back to the first after the last. With width 800, offset 199 and input 0 give 200,
            // while offset 799 gives 0; an offset beyond the width matches no branch and is kept.
            if(mRhyPos[1] <= mOnlyWaveRect.width()/4)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()/4;
            else if(mRhyPos[1] <= mOnlyWaveRect.width()/2)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()/2;
            else if(mRhyPos[1] <= mOnlyWaveRect.width()*3/4)
                mRhyPos[1] = pInOrder + mOnlyWaveRect.width()*3/4;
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
		mRhyRect = new Rect[3];
		
		int h = mWaveArea.height();
		
		for (int i=0; i<3; ++i) {
			mRhyRect[i] = new Rect();
			mRhyRect[i].left = mWaveArea.left;
			mRhyRect[i].right = mWaveArea.right;
			// Each rhythm strip is one sixth of the height, and the three stack from the middle
			// down.
			mRhyRect[i].top = mWaveArea.top + (i+3)*h/6;
			mRhyRect[i].bottom = mWaveArea.top + (i+4)*h/6;
		}
	}
    
    /**
     * 计算波形区域
     */
    private void setWaveRect(){
        int h = mWaveArea.height();
        
        mOnlyWaveRect.left = mWaveArea.left;
        mOnlyWaveRect.right = mWaveArea.right;
        mOnlyWaveRect.top = mWaveArea.top;
        mOnlyWaveRect.bottom = mWaveArea.top + h/2;
    }
	
	@Override public Point[] CalPos(int pOffsetX, float[] pOffsetY) {
		Point[] lRet = new Point[15];
		
		int h = mWaveArea.height();
		
		for (int i=0; i<4; ++i) {
			for (int j=0; j<3; ++j) {
				lRet[i*3+j] = new Point();
				lRet[i*3+j].x = mWaveArea.left + mWaveArea.width()*i/4 + pOffsetX;
				// Rows sit at 1/12, 3/12 and 5/12 of the height, the centres of three equal bands
				// in the top half; rhythm baselines below use 7/12, 9/12 and 11/12, the centres of
				// the rhythm rects.
				lRet[i*3+j].y = (int)((int)(mWaveArea.top + (float)(2*j+1)*h/12.f) + pOffsetY[i*3+j]);
			}
		}
		
		for(int i=0; i<3; ++i){
			lRet[12+i] = new Point();
			lRet[12+i].x = mWaveArea.left + pOffsetX;
			lRet[12+i].y = (int)((int)(mWaveArea.top + (float)((3+i)*2+1)*h/12.f) + pOffsetY[12+i]);
		}
		
		return lRet;
	}

	@Override public void drawECGWave(int byInOrder, float[][] FloatBuff,
			SurfaceHolder surFaceHodler, Bitmap RedGridPaperBmp,
			Paint lePaint){
		int mWaveSurfaceWidth = mWaveArea.width();
		int mWaveSurfaceHeight = mWaveArea.height();
		
        int XOffset = calRhyPos(byInOrder);
        
        int index = 1;
        
        // Picks the column holding the rhythm cursor: below 1/4 width gives 0, [1/2, 3/4) gives 2,
        // 3/4 and beyond gives 3, otherwise 1.
        if(XOffset-mOnlyWaveRect.left < mOnlyWaveRect.width()*1/4)
            index = 0;
        else if(XOffset-mOnlyWaveRect.left >= mOnlyWaveRect.width()*2/4 && XOffset-mOnlyWaveRect.left < mOnlyWaveRect.width()*3/4)
            index = 2;
        else if(XOffset-mOnlyWaveRect.left >= mOnlyWaveRect.width()*3/4)
            index = 3;

        for (int i = 0; i < 4; i++) {
			Canvas lcanvas = null;
			Rect rect = new Rect();
			rect.left = byInOrder + i * mWaveSurfaceWidth/4 + mOnlyWaveRect.left;
			// The dirty strip starts at the sweep position in column i, and its width is lead 0's
			// segment count (four floats each) plus 8.
			rect.right = rect.left + FloatBuff[0].length/4 + 8;
			rect.top = 0;
            
            // Only the column holding the rhythm cursor also repaints the lower half, which is
            // where the rhythm strips are refreshed.
            if(index == i)
                rect.bottom =  mWaveSurfaceHeight;
            else
                rect.bottom =  mWaveSurfaceHeight/2;
			
			Rect scrRect = new Rect(rect);
			RectF dstRectF = new RectF(scrRect);
			
			lcanvas = surFaceHodler.lockCanvas(rect);

            // Copying the same region of the grid bitmap erases the previous trace; each locked
            // canvas is posted before the next column is locked.
            lcanvas.drawBitmap(RedGridPaperBmp, scrRect, dstRectF, null);
            
            
            for (int j = 0; j < 3; j++) {
                int lidx = i * 3 + j;
                lcanvas.drawLines(FloatBuff[lidx], lePaint);
            }
            if(index == i){
                for(int j=0; j<3; ++j){
                    int lidx = 12+j;
                    float y_offset = FloatBuff[lidx][0];
                    // The copy leaves the caller's buffer unchanged, and every x is shifted so the
                    // line starts at XOffset; y_offset holds the first x value.
                    float[] temp_line = FloatBuff[lidx].clone();
                    for (int k=0; k<temp_line.length; k+=2) {
                        temp_line[k] = temp_line[k]-y_offset+XOffset;
                    }
                
                    lcanvas.drawLines(temp_line, lePaint);
                }
            }
			
			surFaceHodler.unlockCanvasAndPost(lcanvas);
		}
	}

	@Override public void drawLeadName(Canvas canvas, int color) {
		float off_y[] = new float[15];
		Point[] points = CalPos(0, off_y);
		Paint lePaint = new Paint();
		lePaint.setColor(color);
        for (int i=0; i < 12; i++) {
        	canvas.drawText(ConstValue.LEADNAME[i],points[i].x+9,points[i].y-15,lePaint);
    		// Columns after the first get a 30-pixel vertical mark at their start.
    		if(i>2){
    			//增加X,Y左边标尺
    			canvas.drawLine(points[i].x,points[i].y-15,
    							points[i].x,points[i].y+15, lePaint);
    		}
		}
		
		for (int i=0; i<3; ++i) {
			canvas.drawText(ConstValue.LEADNAME[mRhyLead[i]],points[12+i].x+9,points[12+i].y-15,lePaint);
		}
	}

	@Override public void drawOneMVLabel(Canvas canvas, int color, float widthOneMillisecond, float onemV) {
		Point[] points = CalPos(0, new float[15]);
		
		Paint lePaint = new Paint();
		lePaint.setColor(color);
		float[] pos = new float[20];
		// Runs once and draws a calibration step from x=0 on the first rhythm baseline: flat, up
		// widthOneMillisecond*onemV, flat for twice the width, down, then flat again. With 5 and
		// 10 this gives a 50-pixel rise and a 20-pixel width.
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
		return mOnlyWaveRect.width() / 4;
    }

	@Override public int getLeadNum() {
		return 15;
	}
}
