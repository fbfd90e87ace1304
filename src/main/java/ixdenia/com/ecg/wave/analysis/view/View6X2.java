/*
 * Two-column layout: one calibrator strip, then the WAVE_UI6X2_BEF and WAVE_UI6X2_AFT WaveMode
 * panels side by side. Both panels share one rectangle and one start time, and are stored in
 * mWaveModes in left-to-right order.
 */
package ixdenia.com.ecg.wave.analysis.view;

import android.content.Context;
import android.graphics.RectF;

import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.wave.analysis.wave.CalibratorView;
import ixdenia.com.ecg.wave.analysis.wave.EWaveFormStyle;
import ixdenia.com.ecg.wave.analysis.wave.WaveMode;

public class View6X2 extends AEcgWaveView{

    public View6X2(Context context, ProtocolFileHandler fileHandler,
                    int waveAreaWidth, int waveAreaHeight, float initTime,
                    float speed, float gain) {
        super(context, fileHandler, waveAreaWidth, waveAreaHeight, initTime, speed, gain);
    }

    @Override
    public void addView() {
        float calibratorViewWidth = mWindowWidth / 51f;
        mCalibratorView =
                new CalibratorView(mContext, mWaveAreaHeight, EWaveFormStyle.WAVE_UI6X2_BEF, mGain);
        LayoutParams calibratorViewParams
                = new LayoutParams((int)calibratorViewWidth, mWaveAreaHeight);
        addView(mCalibratorView, calibratorViewParams);

        // Each column gets half the width left after the calibrator: a 1000 px area with a 20 px
        // calibrator gives 490 px per panel.
        mModeRect = new RectF(0, 0, (mWaveAreaWidth - calibratorViewWidth) / 2, mWaveAreaHeight);

        // Both panels start at the same time and differ only in style, so getCurrentStartTime
        // reads the left one.
        float curTime = getInitTime();
        WaveMode m1 =
                new WaveMode(mContext, mFileHandler, mModeRect, EWaveFormStyle.WAVE_UI6X2_BEF, curTime, mSpeed, mGain);

        WaveMode m2 =
                new WaveMode(mContext, mFileHandler, mModeRect, EWaveFormStyle.WAVE_UI6X2_AFT, curTime, mSpeed, mGain);

        // Cleared first so that mWaveModes holds exactly m1 then m2, the same order in which they
        // are added as views.
        mWaveModes.clear();
        mWaveModes.add(m1);
        mWaveModes.add(m2);

        LayoutParams params = new LayoutParams(
                Math.round(mModeRect.width()), Math.round(mModeRect.height()));
        addView(m1, params);
        addView(m2, params);
    }
}
