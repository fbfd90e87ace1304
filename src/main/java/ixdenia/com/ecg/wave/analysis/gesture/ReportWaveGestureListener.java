/*
 * Turns touches on a report ECG view into scrolling, zooming, taps and long presses that act on
 * every WaveMode of the view at once. Events with two or more pointers go only to the
 * ScaleGestureDetector; single-pointer events go first to a GestureDetector and then to the scroll
 * handling in onTouch. The mode field links them. ACTION_DOWN enters scroll mode, and a tap or
 * long press fires only from scroll mode and leaves it, so later moves and the lift stop
 * scrolling. A lift or the end of a scale resets it. setWaveView has to be called before touches
 * arrive, because onTouch reads the wave modes it sets.
 */
package ixdenia.com.ecg.wave.analysis.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import java.math.BigDecimal;
import java.util.List;

import ixdenia.com.ecg.util.MathUtil;
import ixdenia.com.ecg.util.WindowsUtils;
import ixdenia.com.ecg.wave.analysis.view.AEcgWaveView;
import ixdenia.com.ecg.wave.analysis.wave.WaveMode;

public class ReportWaveGestureListener implements View.OnTouchListener {

    //===============click gesture====================
    private final static int MODE_SCROLL = 1;
    private final static int MODE_ZOOM = 3;
    private final static int MODE_SINGAL_CLICK = 2;
    private final static int MODE_LONG_CLICK = 4;
    /**
     * Current gesture state, one of the MODE_ constants, or 0 when idle.
     */
    private int mode = 0;
    //===============click gesture====================
    //===============scroll gesture====================
    private float mPreX = 0;
    //===============scroll gesture====================
    //===============scale gesture=====================
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * mOldCellSize is the reference size; mNewCellSize is the zoomed size, kept between
     * mMinCellSize and mMaxCellSize.
     */
    private float mOldCellSize;
    private float mNewCellSize;
    private float mMaxCellSize;
    private float mMinCellSize;
    //===============scale gesture=====================

    private Context mContext;
    private AEcgWaveView mWaveView;
    private IClickGestureListener mIClickGestureListener;
    private List<WaveMode> mWaveModes;
    private GestureDetector mClickGesture;
    private int mModeIndex;

    public ReportWaveGestureListener(Context context) {
        if (mClickGesture == null) {
            mClickGesture = new GestureDetector(context, mSimpleClickGestureListener);
        }
        if (mScaleGestureDetector == null) {
            mScaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        }

        // The reference is a 51st of the window width, and zoom is bounded to 0.5 and 1.3 times
        // it, e.g. a 1020-pixel width gives 20, 10 and 26.
        mOldCellSize = WindowsUtils.getInstance(context).getWindowWidth() / 51;
        mNewCellSize = mOldCellSize;
        mMaxCellSize = mOldCellSize * 1.3f;
        mMinCellSize = mOldCellSize * 0.5f;
    }

    private GestureDetector.SimpleOnGestureListener mSimpleClickGestureListener = new GestureDetector.SimpleOnGestureListener() {
        /*
         * 用户长按屏幕时调用
         * */
        @Override
        public void onLongPress(MotionEvent e) {
            // Counts only while the touch is still a single-finger scroll; switching mode stops
            // later moves from scrolling.
            if (mode != MODE_SCROLL) return;
            mode = MODE_LONG_CLICK;
            if (mIClickGestureListener != null) mIClickGestureListener.gestureLongClick(e);
        }

        /*
         * 用一个MotionEvent来通知你用户进行了一次单击。
         * 区别于onSingleTapConfirmed(),onSingleTapUp()一经发现“点击”事件立即返回true
         * */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap counts only when the touch stayed a single-finger scroll.
            if (mode != MODE_SCROLL) return false;
            // The GestureDetector sees ACTION_UP before the switch in onTouch, so leaving scroll
            // mode here keeps that lift from calling startScroll.
            mode = MODE_SINGAL_CLICK;
            if (mIClickGestureListener != null) mIClickGestureListener.gestureClick(e);
            return true;
        }
    };

    private void waveMove(MotionEvent event) {
        final float curX = event.getX();
        // Previous minus current, so dragging left gives a positive offset; the cast drops the
        // fraction, e.g. moving from 100 to 97.6 scrolls 2.
        final float deltaX = mPreX - curX;
        for (int i = 0; i < mWaveModes.size(); i++) {
            mWaveModes.get(i).scroll((int) deltaX);
        }
        mPreX = curX;
    }

    public void setWaveView(AEcgWaveView ecgWaveView, IClickGestureListener listener) {
        mWaveView = ecgWaveView;
        mIClickGestureListener = listener;
        mWaveModes = mWaveView.getWaveModes();
        if (mIClickGestureListener != null) mIClickGestureListener.scrolledTime(mWaveView.getCurrentStartTime());
        // Zooming now starts from the first mode's cell distance, while the limits still come from
        // the window-based size.
        mNewCellSize = mWaveModes.get(0).getBackgroundInfo().getCellDis();
        mContext = mWaveView.getContext();
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Acts only during a multi-pointer gesture, as set in onTouch.
            if (mode != MODE_ZOOM) return false;
            float scaleFactor = detector.getScaleFactor();   //代表了缩放因子
            if (MathUtil.isEqual(scaleFactor, 1)) return false;

            // The detector's factor becomes a size change that is clamped at the limits. At 20
            // with a maximum of 26, a factor of 1.5 asks for +10, which is cut to +6, leaving 26;
            // a further 1.2 then yields 0 and is ignored.
            float sizeDel = (scaleFactor - 1) * mNewCellSize;
            float tempSize = mNewCellSize + sizeDel;
            if (sizeDel > 0 && tempSize > mMaxCellSize) { //放大处理
                sizeDel = mMaxCellSize - mNewCellSize;
                mNewCellSize = mMaxCellSize;
            } else if (sizeDel < 0 && tempSize < mMinCellSize) {
                sizeDel = mMinCellSize - mNewCellSize;
                mNewCellSize = mMinCellSize;
            } else {
                mNewCellSize = tempSize;
            }

            if (MathUtil.isEqual(sizeDel, 0)) return false;

            // Each mode scales by the same delta. The callback reads mModeIndex when it runs, so
            // the calibrator scales only if it fires while the first mode is being handled.
            for (int i = 0; i < mWaveModes.size(); i++) {
                mModeIndex = i;
                mWaveModes.get(i).scaleView(sizeDel, new WaveMode.ScaleChangeLister() {
                    @Override
                    public void scaleChange(float newCellSize) {
                        if (mModeIndex == 0)
                            mWaveView.getCalibratorView().scale(newCellSize);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            BigDecimal decimal = new BigDecimal(mNewCellSize / mOldCellSize);
            float scaleFactor = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            if (MathUtil.isEqual(scaleFactor, 0.5f)) {
            } else if (MathUtil.isEqual(scaleFactor, 1.5f)) {
            }
            // Ends zoom mode; moves from the remaining finger do not scroll until a new
            // ACTION_DOWN.
            mode = 0;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Two or more pointers bypass the tap detector and the scroll switch entirely.
        if (e.getPointerCount() >= 2) {
            mode = MODE_ZOOM;
            //识别多指手势
            mScaleGestureDetector.onTouchEvent(e);
            return true;
        }

        // The tap detector sees each single-pointer event before the switch below, so its
        // callbacks may change mode first.
        mClickGesture.onTouchEvent(e);
        // ACTION_MASK strips the pointer index bits from the action.
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any scroll animation still running in each mode's Scroller.
                for (int i = 0; i < mWaveModes.size(); i++) {
                    Scroller mScroller = mWaveModes.get(i).getmScroller();
                    if (!mScroller.isFinished()) mScroller.abortAnimation();
                }
                mPreX = e.getX();
                mode = MODE_SCROLL;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_SCROLL) {
                    waveMove(e);
                    if (mIClickGestureListener != null)
                        mIClickGestureListener.scrolledTime(mWaveView.getCurrentStartTime());
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Only a plain drag ends with startScroll on each mode and reports the new start
                // time; taps and long presses skip this.
                if (mode == MODE_SCROLL) {
                    for (int i = 0; i < mWaveModes.size(); i++) {
                        mWaveModes.get(i).startScroll();
                    }
                    mPreX = 0;
                    if (mIClickGestureListener != null)
                        mIClickGestureListener.scrolledTime(mWaveView.getCurrentStartTime());
                }
                mode = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }

        // Other actions are left unconsumed.
        return false;
    }
}
