/*
 * Lays out 18 leads as three columns of six, with a 19th rhythm lead in a strip across the bottom
 * 1/7 of the area, and draws them live. The upper 6/7 is set aside for the columns and the bottom
 * 1/7 for the rhythm strip. The constructor computes the start points, which the label methods
 * then use. drawECGWave refreshes one column strip at a time, like the plain three-column layout.
 * calRhyPos keeps state between frames so that the rhythm trace moves to the next column each time
 * the horizontal offset wraps around. Lead names need setRhyLead to have been called first.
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

class UDraw6X3Add1 extends UDrawMode {
    /**
     * 18 column leads plus one rhythm lead, which takes the last index in both the start points
     * and the wave data.
     */
    private final int LEAD_NUM=19;

    public UDraw6X3Add1(Rect area) {
        super(area);
        setRhyRect();
        setWaveRect();
        mStartPoints = CalPos(0, new float[LEAD_NUM]);
    }

    private void setRhyRect(){
        mRhyRect = new Rect[1];
        mRhyRect[0] = new Rect();
        mRhyRect[0].left = mWaveArea.left;
        mRhyRect[0].right = mWaveArea.right;

        // The rhythm strip spans the full width and covers the bottom 1/7 of the wave area's
        // height.
        mRhyRect[0].top = mWaveArea.height()*6/7;
        mRhyRect[0].bottom = mWaveArea.bottom;
    }

    private void setWaveRect(){
        mOnlyWaveRect.left = mWaveArea.left;
        mOnlyWaveRect.right = mWaveArea.right;
        mOnlyWaveRect.top = mWaveArea.top;
        mOnlyWaveRect.bottom = mWaveArea.height()*6/7;//除了节律以外的区域。
    }

    //依次记录上一次的相对起始x坐标和节律绘制的x坐标。
    private int[] mRhyPos={0,0};

    //计算节律的绘制的X坐标，节律依次在三列之间移动。
    /**
     *
     * @param beginX 节律开始的相对x坐标
     * @return 节律开始的真实x坐标
     */
    private int calRhyPos(int beginX){
        // Example with width 900 and partX 300: while beginX grows, the rhythm stays in its column
        // (its x is beginX plus that column's base). When beginX drops, say from 280 to 5, the
        // previous x of 280 (which is at most 300) moves it to column two, 5 + 300 = 305. Later
        // wraps move it to column three and then back to column one.
        int partX = mOnlyWaveRect.width()/3;

        if(beginX>=mRhyPos[0]){
            if(mRhyPos[1]>=mOnlyWaveRect.width()){
                mRhyPos[1]=beginX;
            }else if(mRhyPos[1]>=2*partX){
                mRhyPos[1] = beginX+2*partX;
            }else if(mRhyPos[1]>=partX){
                mRhyPos[1] = beginX+partX;
            }else{
                mRhyPos[1]=beginX;
            }
        }else{//起始X已回绕，节律移到下一列。
            if(mRhyPos[1]<=partX){
                mRhyPos[1] = beginX+partX;
            }else if(mRhyPos[1]<=2*partX){
                mRhyPos[1] = beginX+2*partX;
            }else if(mRhyPos[1]<=mOnlyWaveRect.width()){
                mRhyPos[1]=beginX;
            }
        }

        // Must be stored after the comparison, so the next call can detect the wrap.
        mRhyPos[0]=beginX;

        // The stored x is relative; the wave rectangle's left is added to make it a canvas
        // coordinate.
        return mRhyPos[1]+mOnlyWaveRect.left;
    }

    /**
     *  共3列，每列6个导联，最后一行为节律导联，
     *  纵向按高度的1/14为单位等距分布。
     * @param horiOff 水平偏移
     * @param vertOff 每个导联的垂直偏移
     * @return 每个导联的起始点
     */
    @Override
    public Point[] CalPos(int horiOff,float[] vertOff) {
        Point[] startPoints = new Point[LEAD_NUM];
        int High = mWaveArea.height();
        int Width = mWaveArea.width() / 3;
        // The height is split into 14 units. Leads sit at odd units 1 to 11 (the centres of six
        // bands in the upper 12/14), and the rhythm sits at unit 13, the centre of the bottom 1/7.
        // With a height of 1400, rows are at 100 to 1100 and the rhythm is at 1300.
        float UnitHigh = (float) High /14;
        for (int j = 0; j < 3;j++) {
            for (int i = 0; i < 6; i++) {
                startPoints[j*6+i] = new Point();
                startPoints[j*6+i].x = mWaveArea.left + j * Width+horiOff;
                startPoints[j*6+i].y = (int) (mWaveArea.top + UnitHigh * (2 * i + 1)+vertOff[j*6+i]);
            }
        }

        startPoints[LEAD_NUM-1] = new Point();
        // The rhythm start point sits at the left of the first column. Its real drawing x comes
        // from calRhyPos.
        startPoints[LEAD_NUM-1].x = mWaveArea.left+horiOff;
        startPoints[LEAD_NUM-1].y = (int) (mWaveArea.top + UnitHigh * (2 * 6 + 1)+vertOff[LEAD_NUM-1]);
        return startPoints;
    }

    /**
     * 按列刷新波形，每列6个导联，节律导联在其所在的列中绘制。
     * @param horiOff 水平偏移
     * @param points 每个导联的线段数据，最后一个为节律导联
     * @param surfaceHolder 绘制目标
     * @param mWaveBit 背景位图
     * @param paint 画笔
     */
    @Override
    public void drawECGWave(int horiOff,float[][] points, SurfaceHolder surfaceHolder, Bitmap mWaveBit, Paint paint) {
        int OnlyWaveWidth = mOnlyWaveRect.width();
        int lineWidth = OnlyWaveWidth / 3;

        // Called once per frame, because it updates the wrap-detection state.
        int rhyPos = calRhyPos(horiOff);

        int rhyIndex = 0;
        // Picks the column that contains the rhythm x, so that strip alone is locked down to the
        // full height and repaints the rhythm area.
        if(rhyPos-mOnlyWaveRect.left < lineWidth){
            rhyIndex=0;
        }else if(rhyPos-mOnlyWaveRect.left < lineWidth*2){
            rhyIndex=1;
        }else{
            rhyIndex=2;
        }

        for (int j = 0; j < 3; j++) {
            Rect rect = new Rect();
            rect.left = j * lineWidth+horiOff+mOnlyWaveRect.left;
            rect.right = rect.left + points[0].length/4 + 8;
            rect.top = 0;
            if(j==rhyIndex){
                rect.bottom = mWaveArea.height();
            }else{
                // Other columns stop at 6/7 of the height, so they leave the rhythm strip
                // untouched.
                rect.bottom = mWaveArea.height()*6/7;
            }

            RectF n = new RectF(rect);
            Canvas canvas = surfaceHolder.lockCanvas(rect);
            canvas.drawBitmap(mWaveBit, rect, n, null);

            for (int i = 0; i < 6; i++) {
                canvas.drawLines(points[j * 6 + i], paint);
            }

            if(j==rhyIndex){
                // Taken from element 0, which is the first x value. Subtracting it and adding
                // rhyPos shifts the whole rhythm trace so it starts at the rhythm column's
                // position.
                float startY = (float) points[LEAD_NUM-1][0];
                // A clone is shifted so that the caller's rhythm array keeps its original
                // coordinates.
                float[] newLine = points[LEAD_NUM-1].clone();
                // A step of 2 over x,y pairs touches only the x values; y values are left as
                // given.
                for(int i=0;i<newLine.length;i=i+2){
                    newLine[i]=newLine[i]-startY+rhyPos;
                }

                canvas.drawLines(newLine, paint);
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }


    @Override
    public void drawLeadName(Canvas canvas,int textColor) {
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        textPaint.setTextSize(dm.density * 12);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Names for the 18 column leads; the rhythm row is labelled separately below.
        for (int i = 0; i < LEAD_NUM-1; i++) {
            canvas.drawText(ConstValue.LEADNAME[i], 9+mStartPoints[i].x, -15 + mStartPoints[i].y, textPaint);
            if (i > 5) {
                canvas.drawLine(mStartPoints[i].x, mStartPoints[i].y - 15,  mStartPoints[i].x,
                        mStartPoints[i].y + 15, textPaint);
            }
        }

        // The rhythm label uses the lead name chosen by the first entry of the array given to
        // setRhyLead.
        canvas.drawText(ConstValue.LEADNAME[mRhyLead[0]], 9+mStartPoints[LEAD_NUM-1].x, -15 + mStartPoints[LEAD_NUM-1].y, textPaint);
    }

    @Override
    public void drawOneMVLabel(Canvas canvas,int lineColor, float unitX, float unitY) {
        Paint labPaint = new Paint();
        labPaint.setColor(lineColor);

        float[] label = new float[20];
        // The loop runs once, so the calibration pulse is drawn only on the rhythm row, at x = 0.
        for (int i = LEAD_NUM-1; i <LEAD_NUM  ; i++) {
            label[0] = 0;
            label[1] = mStartPoints[i].y;
            label[2] = label[0] + unitX;
            label[3] = label[1];
            label[4] = label[2];
            label[5] = label[3];
            label[6] = label[4];
            label[7] = label[5] - unitX * unitY;
            label[8] = label[6];
            label[9] = label[7];
            label[10] = label[8] + unitX * 2;
            label[11] = label[9];
            label[12] = label[10];
            label[13] = label[11];
            label[14] = label[12];
            label[15] = label[13] + unitX * unitY;
            label[16] = label[14];
            label[17] = label[15];
            label[18] = label[16] + unitX;
            label[19] = label[17];
            canvas.drawLines(label, labPaint);
        }
    }

    @Override
    public int getMinLeadLen() {
        // One column's width, the length of the 18 column traces.
        return mOnlyWaveRect.width()/3 ;
    }

    @Override
    public int getLeadNum() {
        return LEAD_NUM;
    }
}
