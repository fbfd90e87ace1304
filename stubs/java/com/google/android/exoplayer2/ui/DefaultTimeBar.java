/*
 * Stand-in for ExoPlayer 2 (not served by Maven Central): the time bar as an Android SeekBar whose
 * progress, secondary progress and maximum are the position, buffered position and duration in ms.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class DefaultTimeBar extends SeekBar implements TimeBar {

    private final List<OnScrubListener> listeners = new ArrayList<>();

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    for (OnScrubListener l : listeners) l.onScrubMove(DefaultTimeBar.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                for (OnScrubListener l : listeners) l.onScrubStart(DefaultTimeBar.this, getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                for (OnScrubListener l : listeners) l.onScrubStop(DefaultTimeBar.this, getProgress(), false);
            }
        });
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPosition(long position) {
        setProgress((int) position);
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        setSecondaryProgress((int) bufferedPosition);
    }

    @Override
    public void setDuration(long duration) {
        setMax((int) Math.max(duration, 0));
    }
}
