package com.creative.FingerOximeter;

import com.creative.base.BaseDate;
import com.creative.base.DeviceLink;
import com.creative.base.IReader;
import com.creative.base.ISender;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The finger oximeter engine: runs the link and reports its loss. The frames
 * {@link DeviceLink} reads, by type: 0x5301 parameters (SpO2, pulse rate low byte first, perfusion
 * index in tenths, status: bit 0 probe off, top two bits the mode), 0x5201 wave (a sample a byte,
 * the top bit a pulse beat), as the project's own KRK beans (Bo, BoWaveList) read them.
 */
public class FingerOximeter extends DeviceLink {
    public static final int PARAM = 0x5301, WAVE = 0x5201;
    private final IFingerOximeterCallBack callBack;
    private volatile boolean waveAction;

    public FingerOximeter(IReader reader, ISender sender, IFingerOximeterCallBack callBack) {
        super(reader, sender);
        this.callBack = callBack;
    }

    @Override
    protected void onLinkLost() {
        callBack.OnConnectLose();
    }

    @Override
    protected void onFrame(int type, byte[] p) {
        if (type == PARAM && p.length >= 5) {
            callBack.OnGetSpO2Param(p[0] & 0xff, (p[1] & 0xff) | (p[2] & 0xff) << 8, (p[3] & 0xff) / 10f,
                    (p[4] & 1) == 0, (p[4] & 0xff) >> 6, 0f, 0);
        } else if (type == WAVE && waveAction) {
            List<BaseDate.Wave> waves = new ArrayList<>();
            for (byte value : p) {
                waves.add(new BaseDate.Wave(value & 0x7f, (value & 0xff) >> 7));
            }
            callBack.OnGetSpO2Wave(waves);
        }
    }

    /** Whether wave samples are wanted besides the parameters. */
    public void SetWaveAction(boolean on) {
        waveAction = on;
    }
}
