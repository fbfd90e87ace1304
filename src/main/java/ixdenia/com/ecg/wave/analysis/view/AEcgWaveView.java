/*
 * Base for LinearLayout containers that lay out ECG waveform panels for one lead arrangement. The
 * full constructor stores the file handler, area size, start time, speed and gain, reads the
 * window width, and then calls the abstract addView. Subclasses use addView to create the
 * CalibratorView and the WaveMode children and to fill mWaveModes.
 */
package ixdenia.com.ecg.wave.analysis.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.WindowsUtils;
import ixdenia.com.ecg.wave.analysis.wave.CalibratorView;
import ixdenia.com.ecg.wave.analysis.wave.WaveMode;

/**
 * 根据导联方式封装 View
 *
 */

public abstract class AEcgWaveView extends LinearLayout {

    /**
     * Filled by the subclass addView. getCurrentStartTime reads index 0, so it throws
     * IndexOutOfBoundsException while this list is empty.
     */
    protected List<WaveMode> mWaveModes = new ArrayList<>();
    protected ProtocolFileHandler mFileHandler;
    protected CalibratorView mCalibratorView;

    protected int mWaveAreaWidth, mWaveAreaHeight;

    protected Context mContext;

    protected RectF mModeRect;
    protected int mWindowWidth;
    /**
     * Defaults of 25 and 10, which are kept only by the one-argument constructor. That constructor
     * also skips initView, so it leaves mContext null and adds no children.
     */
    protected float mSpeed = 25.0F;
    protected float mGain = 10.0F;
    private float mInitTime = 0;

    private void initView() {
        View.inflate(mContext, R.layout.wave_show_layout, null);
        addView();
    }

    public abstract void addView();

    public CalibratorView getCalibratorView() {
        return mCalibratorView;
    }

    /**
     * 获取当前显示的起始时间
     * @return 起始时间
     */
    public String getCurrentStartTime() {
        return mWaveModes.get(0).getStartTime();
    }

    public ProtocolFileHandler getFileHandler() {
        return mFileHandler;
    }

    public float getInitTime() {
        return mInitTime;
    }

    public List<WaveMode> getWaveModes() {
        return mWaveModes;
    }

    public AEcgWaveView(Context context) {
        super(context);
    }

    public AEcgWaveView(Context context, ProtocolFileHandler fileHandler,
                        int waveAreaWidth, int waveAreaHeight, float initTime,
                        float speed, float gain) {
        super(context);
        mContext = context;
        mFileHandler = fileHandler;
        mWaveAreaWidth = waveAreaWidth;
        mWaveAreaHeight = waveAreaHeight;
        // Read before initView because subclasses size the calibrator from mWindowWidth inside
        // addView.
        mWindowWidth = WindowsUtils.getInstance(context).getWindowWidth();
        mInitTime = initTime;
        mSpeed = speed;
        mGain = gain;
        // Called last, so every field above is set before the subclass addView runs. addView runs
        // during this superclass constructor, before any subclass field initializers.
        initView();
    }
}
