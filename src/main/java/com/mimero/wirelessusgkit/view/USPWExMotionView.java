package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mimero.imaging.BdPacket;

/** The spectrum strip of the spectral-Doppler packets (see USPWMotionView). */
public class USPWExMotionView extends USPWMotionView {

    protected byte[] lines;

    public USPWExMotionView(Context context) {
        super(context);
    }

    public USPWExMotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineData(BdPacket packet, boolean flip) {
        this.lines = packet != null && packet.params != null ? packet.params.lines : null;
        this.flipped = flip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSpectrum(canvas, lines, flipped);
    }
}
