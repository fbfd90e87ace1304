/*
 * Single-column layout: one calibrator strip at the left and one WaveMode in the WAVE_UI12X1 style
 * filling the rest of the width. Both children use the full area height.
 */
package ixdenia.com.ecg.wave.analysis.view;

import android.content.Context;
import android.graphics.RectF;
import android.widget.LinearLayout;

import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.wave.analysis.wave.CalibratorView;
import ixdenia.com.ecg.wave.analysis.wave.EWaveFormStyle;
import ixdenia.com.ecg.wave.analysis.wave.WaveMode;

public class View12X1 extends AEcgWaveView{

    public View12X1(Context context, ProtocolFileHandler fileHandler,
                    int waveAreaWidth, int waveAreaHeight, float initTime,
                    float speed, float gain) {
        super(context, fileHandler, waveAreaWidth, waveAreaHeight, initTime, speed, gain);
    }

    @Override
    public void addView() {
        // The calibrator takes 1/51 of the window width: a 1020 px window gives 20 px, and the
        // cast in the layout params truncates any fraction.
        float calibratorViewWidth = mWindowWidth / 51f;
        mCalibratorView =
                new CalibratorView(mContext, mWaveAreaHeight, EWaveFormStyle.WAVE_UI12X1, mGain);
        LinearLayout.LayoutParams calibratorViewParams
                = new LinearLayout.LayoutParams((int)calibratorViewWidth, mWaveAreaHeight);
        addView(mCalibratorView, calibratorViewParams);

        // The waveform gets the remaining width, e.g. a 1000 px area minus 20 gives 980.
        mModeRect = new RectF(0, 0, mWaveAreaWidth - calibratorViewWidth, mWaveAreaHeight);
        WaveMode m1 =
                new WaveMode(mContext, mFileHandler, mModeRect, EWaveFormStyle.WAVE_UI12X1, getInitTime(), mSpeed, mGain);

        // Cleared before adding, so mWaveModes holds exactly this one panel.
        mWaveModes.clear();
        mWaveModes.add(m1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Math.round(mModeRect.width()), Math.round(mModeRect.height()));
        addView(m1, params);
    }
}
