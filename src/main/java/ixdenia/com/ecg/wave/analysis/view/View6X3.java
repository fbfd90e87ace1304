/*
 * Three-column layout: one calibrator strip, then WaveMode panels in the WAVE_UI6X3_BEF,
 * WAVE_UI6X3_MID and WAVE_UI6X3_AFT styles. All three share one rectangle and one start time, and
 * are kept in mWaveModes in display order.
 */
package ixdenia.com.ecg.wave.analysis.view;

import android.content.Context;
import android.graphics.RectF;

import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.wave.analysis.wave.CalibratorView;
import ixdenia.com.ecg.wave.analysis.wave.EWaveFormStyle;
import ixdenia.com.ecg.wave.analysis.wave.WaveMode;

public class View6X3 extends AEcgWaveView{

    public View6X3(Context context, ProtocolFileHandler fileHandler,
                    int waveAreaWidth, int waveAreaHeight, float initTime,
                    float speed, float gain) {
        super(context, fileHandler, waveAreaWidth, waveAreaHeight, initTime, speed, gain);
    }


    @Override
    public void addView() {
        float calibratorViewWidth = mWindowWidth / 51f;
        mCalibratorView =
                new CalibratorView(mContext, mWaveAreaHeight, EWaveFormStyle.WAVE_UI6X3_BEF, mGain);
        LayoutParams calibratorViewParams
                = new LayoutParams((int)calibratorViewWidth, mWaveAreaHeight);
        addView(mCalibratorView, calibratorViewParams);

        // Each column gets a third of the width left after the calibrator: (1000 - 20) / 3 is
        // about 326.67 px.
        mModeRect = new RectF(0, 0, (mWaveAreaWidth - calibratorViewWidth) / 3, mWaveAreaHeight);

        // All three panels start at the same time, so the first panel's start time stands for the
        // whole view.
        float curTime = getInitTime();
        WaveMode m1 =
                new WaveMode(mContext, mFileHandler, mModeRect, EWaveFormStyle.WAVE_UI6X3_BEF, curTime, mSpeed, mGain);
        WaveMode m2 =
                new WaveMode(mContext, mFileHandler, mModeRect, EWaveFormStyle.WAVE_UI6X3_MID, curTime, mSpeed, mGain);
        WaveMode m3 =
                new WaveMode(mContext, mFileHandler, mModeRect, EWaveFormStyle.WAVE_UI6X3_AFT, curTime, mSpeed, mGain);

        mWaveModes.clear();
        mWaveModes.add(m1);
        mWaveModes.add(m2);
        mWaveModes.add(m3);

        // Math.round turns 326.67 into 327, so the three columns need 981 px while only 980 remain
        // after the calibrator.
        LayoutParams params = new LayoutParams(
                Math.round(mModeRect.width()), Math.round(mModeRect.height()));
        addView(m1, params);
        addView(m2, params);
        addView(m3, params);
    }
}
