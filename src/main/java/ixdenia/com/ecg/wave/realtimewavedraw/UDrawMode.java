/*
 * Shared base for the real-time ECG layouts. It holds the full wave area passed to the
 * constructor, plus the rectangles and lead start points that each subclass fills in during its
 * own construction. Subclasses compute start points, draw traces strip by strip, and draw lead
 * names and calibration pulses from those start points.
 */
package ixdenia.com.ecg.wave.realtimewavedraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

abstract class UDrawMode {
    /**
     * Rhythm-strip rectangles, filled only by layouts that have a rhythm lead.
     */
    protected Rect[] mRhyRect;
    /**
     * Each subclass's constructor fills this from CalPos with a zero offset; the label and
     * calibration drawing read it.
     */
    protected Point[] mStartPoints;
    protected Rect mWaveArea;//去掉deteilArea之后的区域。
    protected Rect mOnlyWaveRect = new Rect();//去掉节律区域之后的区域。
    protected String leadOffStr=null;
    protected int mRhyLead[];
    public void setRhyLead(int[] rhyLead){
        // The array is stored as given; layouts with a rhythm lead read the lead index from
        // element 0.
        mRhyLead = rhyLead;
    }

    public UDrawMode(Rect area){
        mWaveArea = area;
    }

    public abstract Point[] CalPos(int horiOff,float[] vertOff);

    public abstract void drawECGWave(int horiOff, float[][] points, SurfaceHolder surfaceHolder, Bitmap mWaveBit, Paint paint);

    public abstract void  drawLeadName(Canvas canvas,int textColor);

    public abstract void  drawOneMVLabel(Canvas canvas,int lineColor, float unitX,float unitY);

    /**
     *
     * @return 返回某一条导联波形的长度（单位：像素），可用来预估x轴缓冲区的宽度（绘图时虚拟上的总长）
     */
    public abstract int getMinLeadLen();

    public abstract int getLeadNum();
}
