/*
 * Lays out 18 leads as three columns of six and draws their live traces onto a SurfaceHolder. The
 * constructor computes each lead's start point once, and those points are later used to place lead
 * names and the calibration pulse. drawECGWave refreshes one column strip at a time: it restores
 * the background bitmap under the strip, then draws that column's six traces over it. Lead k is
 * always at column k/6, row k%6, in both the start-point array and the wave-data array.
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

class UDraw6X3 extends UDrawMode {
    /**
     * Three columns of six leads; drawLeadName reads this many entries from ConstValue.LEADNAME
     * and mStartPoints.
     */
    private final int LEAD_NUM=18;

    public UDraw6X3(Rect area) {
        super(area);
        // The wave rectangle is set before the start points are computed, and this layout has no
        // rhythm strip.
        setWaveRect();
        mStartPoints = CalPos(0,new float[LEAD_NUM]);
    }

    private void setWaveRect() {
        mOnlyWaveRect.left = mWaveArea.left;
        mOnlyWaveRect.right = mWaveArea.right;
        mOnlyWaveRect.top = mWaveArea.top;
        mOnlyWaveRect.bottom = mWaveArea.height();
    }

    /**
     *  共3列，每列6个导联，
     *  每一列内导联在纵向上等距分布。
     * @param horiOff 水平偏移
     * @param vertOff 每个导联的垂直偏移
     * @return 每个导联的起始点
     */
    @Override
    public Point[] CalPos(int horiOff,float[] vertOff) {
        // Start points are rebuilt on every call, with horiOff added to every x and vertOff[k]
        // added to lead k's y.
        Point[] startPoints = new Point[LEAD_NUM];
        int High = mWaveArea.height();
        int Width = mWaveArea.width() / 3;

        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 6; i++) {
                startPoints[j*6+i] = new Point();
                startPoints[j*6+i].x = mWaveArea.left + j * Width+horiOff;
                // Each lead is centred in its own 1/6-height band: with a height of 1200, row 0
                // gets y = top + 100 and row 5 gets y = top + 1100.
                startPoints[j*6+i].y = (int) ((int) (mWaveArea.top + (float)High *(2*i+1)/12)+vertOff[j*6+i]);
            }
        }
        return startPoints;
    }

    /**
     * 按列刷新波形，每列6个导联。
     * @param horiOff 水平偏移
     * @param points 每个导联的线段数据
     * @param surfaceHolder 绘制目标
     * @param mWaveBit 背景位图
     * @param paint 画笔
     */
    @Override
    public void drawECGWave(int horiOff,float[][] points, SurfaceHolder surfaceHolder, Bitmap mWaveBit, Paint paint) {
        int width = mWaveArea.width();
        int high = mWaveArea.height();

        for (int j = 0; j < 3; j++) {
            Rect rect = new Rect();
            // Strip for column j begins at the column's left edge plus the current horizontal
            // offset, so only the region just written is redrawn.
            rect.left = j * width / 3+horiOff+mOnlyWaveRect.left;
            // drawLines uses four floats per segment, so length/4 is the segment count; the extra
            // 8 widens the dirty strip. All columns use the length of lead 0's array.
            rect.right = rect.left + points[0].length/4 + 8;
            rect.top = 0;
            rect.bottom = high;
            Rect m = new Rect(rect);
            RectF n = new RectF(m);
            Canvas canvas = surfaceHolder.lockCanvas(rect);
            // Copying the same rectangle of the background bitmap over the locked area erases the
            // old trace before the new lines are drawn. Reversing the order would hide the traces.
            canvas.drawBitmap(mWaveBit, m, n, null);

            for (int i = 0; i < 6; i++) {
                // Each lead's array holds x0,y0,x1,y1 segments in canvas coordinates, indexed the
                // same way as in CalPos.
                canvas.drawLines(points[j * 6 + i], paint);
            }
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void drawLeadName(Canvas canvas,int textColor) {
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // 12 dp text, scaled by the system display density.
        textPaint.setTextSize(dm.density * 12);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        for (int i = 0; i < LEAD_NUM; i++) {
            // Labels sit 9 px right of and 15 px above each start point. Leads past index 5
            // (columns two and three) also get a 30 px vertical tick marking the column edge.
            canvas.drawText(ConstValue.LEADNAME[i], 9+mStartPoints[i].x, -15 + mStartPoints[i].y, textPaint);
            if (i > 5) {
                canvas.drawLine(mStartPoints[i].x, mStartPoints[i].y - 15,  mStartPoints[i].x,
                        mStartPoints[i].y + 15, textPaint);
            }
        }
    }

    @Override
    public void drawOneMVLabel(Canvas canvas,int lineColor, float unitX, float unitY) {
        Paint labPaint = new Paint();
        labPaint.setColor(lineColor);

        // Five segments (20 floats) trace a calibration pulse: a baseline of unitX, a rise of
        // unitX*unitY, a top of 2*unitX, a drop, then a unitX tail. It starts at x = 0.
        float[] label = new float[20];
        // The loop runs once, for lead index 3 only.
        for (int i = 3; i <4  ; i++) {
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
        // One column's width, which is the longest a single trace runs before its strip wraps.
        return mOnlyWaveRect.width()/3 ;
    }

    @Override
    public int getLeadNum() {
        return LEAD_NUM;
    }
}
